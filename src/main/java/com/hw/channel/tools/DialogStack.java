/*
 * Keeps one Stack of Dialogs per Activity in a static map. addDialog pushes a dialog and shows it,
 * showPrevious dismisses the top and shows the one below again, and closeAll dismisses every
 * dialog and removes the Activity's entry. Lower dialogs are hidden rather than dismissed, so
 * their content is kept while they are covered.
 */
package com.hw.channel.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.HashMap;
import java.util.Stack;

/**
 * 每个 Activity 一个弹窗栈：只显示栈顶，关闭栈顶时恢复下一层。
 */
public class DialogStack {
    /**
     * Keyed by Activity, so dialogs from different Activities never hide one another.
     */
    private static final HashMap<Activity, Stack<Dialog>> stacks = new HashMap<>();

    /**
     * 显示 dialog 并隐藏其下一层；已在栈中的 dialog 移到栈顶。
     */
    public static void addDialog(Activity activity, Dialog dialog) {
        Stack<Dialog> stack = stacks.get(activity);
        if (stack == null) {
            stack = new Stack<>();
            stacks.put(activity, stack);
        }
        // Removing first means a dialog that is added again sits in the stack only once: [A, B]
        // plus A becomes [B] with B hidden, then [B, A].
        stack.remove(dialog);
        if (!stack.isEmpty()) {
            // hide keeps the window and its views, unlike dismiss, so showPrevious can bring the
            // dialog back as it was.
            stack.peek().hide();
        }
        stack.push(dialog);
        // A dialog dismissed while hidden keeps its decor GONE, and show() would add it back so.
        View decor = dialog.getWindow().peekDecorView();
        if (decor != null) {
            decor.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * 关闭栈顶并显示下一层。
     */
    public static void showPrevious(Activity activity) {
        Stack<Dialog> stack = stacks.get(activity);
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // The popped dialog is dismissed rather than hidden, because it leaves the stack for good.
        stack.pop().dismiss();
        if (!stack.isEmpty()) {
            stack.peek().show();
        }
    }

    /**
     * 关闭该 Activity 的全部弹窗。
     */
    public static void closeAll(Activity activity) {
        // Removing the map entry means a later addDialog for this Activity starts with a fresh
        // stack.
        Stack<Dialog> stack = stacks.remove(activity);
        if (stack == null) {
            return;
        }
        while (!stack.isEmpty()) {
            stack.pop().dismiss();
        }
    }

    public static void removeAllDialog(Activity activity) {
        closeAll(activity);
    }
}
