/*
 * Reports activity resume and pause, and fragment visibility, to SjkAgent, and turns a finger-up
 * into a tagged view when tagging is on. The touch hook reads the GlobalConfig flags on every
 * event. It hit-tests the content view tree with viewAt and encodes the result with pathOf.
 * findByPath walks the same "Class[index]" segments back down from the content view. A fragment is
 * reported only while it is both resumed and marked user-visible, whichever of the two happens
 * last.
 */
package com.bratador.analysis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratador.analysis.abtest.ABTestConfig;
import com.bratador.analysis.abtest.ABTestEditActivity;

/**
 * The hooks that the app's activities and fragments call (touch, resume, pause, fragment visibility). Page hooks hand
 * on to SjkAgent's page tracking. While tagging mode is on and its switch is set (getStartMarkStatus) the activities
 * swallow touches and a tap picks the view under the finger: in mark mode (GlobalConfig.floatType 1) MarkActivity
 * opens to name it, in A/B edit mode (2) ABTestEditActivity opens to edit it.
 * Elements are named by their path below the content view: "Class[index]/Class[index]/...".
 */
public class AopInterceptor {

    /** The hooks are compiled into the app's activities, so the agent always runs. */
    public static boolean isStartAgent() {
        return true;
    }

    public static boolean getStartMarkStatus() {
        // Both flags must be true, and they are read again at each call, so switching either one
        // off takes effect on the next touch.
        return GlobalConfig.isToBMode && GlobalConfig.markSwitchOn;
    }

    public static void agentDispatchTouchEvent(Activity activity, MotionEvent event) {
        // Only the finger-up is acted on, so a tap resolves to one view once it ends; down and
        // move events pass straight through.
        if (!getStartMarkStatus() || event.getAction() != MotionEvent.ACTION_UP) return;
        View content = activity.findViewById(android.R.id.content);
        // Raw coordinates are used because viewAt compares them with getLocationOnScreen, not with
        // the content view's local space.
        View view = content == null ? null : viewAt(content, (int) event.getRawX(), (int) event.getRawY());
        // A tap on an empty part of the page hits the content view itself, which has no path, so
        // nothing opens.
        if (view == null || view == content) return;
        // Only floatType 2 goes to A/B editing; any other value, including 1, takes the mark
        // branch.
        if (GlobalConfig.floatType == 2) {
            // The intent carries no extras, so the tapped view can reach the edit screen only
            // through ABTestConfig.edit, called before the start.
            ABTestConfig.edit(view);
            activity.startActivity(new Intent(activity, ABTestEditActivity.class));
        } else {
            String path = pathOf(view);
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            // For path "LinearLayout[0]/TextView[2]" with text "OK", the first argument is
            // "LinearLayout[0]/TextView[2]#OK" and the third is "LinearLayout/TextView", with the
            // index brackets stripped.
            ClickMarkBean bean = new ClickMarkBean(text.isEmpty() ? path : path + "#" + text, path, path.replaceAll("\\[\\d+]", ""), text);
            activity.startActivity(new Intent(activity, MarkActivity.class).putExtra("click_mark_view_bean", bean));
        }
    }

    public static void agentOnResumeEvent(Activity activity) {
        SjkAgent.onResume(activity);
    }

    public static void agentOnPauseEvent(Activity activity) {
        SjkAgent.onPause(activity);
    }

    public static void onFragmentResume(android.app.Fragment fragment) {
        // A fragment resumed while its hint is false, such as an off-screen pager page, is not
        // reported here; setFragmentUserVisibleHint reports it once it becomes visible.
        if (fragment.getUserVisibleHint()) SjkAgent.onFragmentResume(fragment.getActivity(), fragment.getClass().getName());
    }

    public static void onFragmentPause(android.app.Fragment fragment) {
        if (fragment.getUserVisibleHint()) SjkAgent.onFragmentPause(fragment.getActivity());
    }

    public static void setFragmentUserVisibleHint(android.app.Fragment fragment, boolean visible) {
        // A hint change before resume is ignored, because onFragmentResume checks the hint at that
        // point; this keeps one enter and one leave per visible period.
        if (!fragment.isResumed()) return;
        if (visible) SjkAgent.onFragmentResume(fragment.getActivity(), fragment.getClass().getName());
        else SjkAgent.onFragmentPause(fragment.getActivity());
    }

    public static void onFragmentResume(android.support.v4.app.Fragment fragment) {
        // Mirrors the platform-fragment hooks above for the support-library Fragment type.
        if (fragment.getUserVisibleHint()) SjkAgent.onFragmentResume(fragment.getActivity(), fragment.getClass().getName());
    }

    public static void onFragmentPause(android.support.v4.app.Fragment fragment) {
        if (fragment.getUserVisibleHint()) SjkAgent.onFragmentPause(fragment.getActivity());
    }

    public static void setFragmentUserVisibleHint(android.support.v4.app.Fragment fragment, boolean visible) {
        if (!fragment.isResumed()) return;
        if (visible) SjkAgent.onFragmentResume(fragment.getActivity(), fragment.getClass().getName());
        else SjkAgent.onFragmentPause(fragment.getActivity());
    }

    /** The deepest visible view under the screen point. */
    private static View viewAt(View view, int x, int y) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // The bounds are in screen pixels; a view at (0, 200) of size 1080×300 contains (500, 400)
        // but not (500, 100).
        if (!new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight()).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, because later children draw on top, so the
            // topmost overlapping child wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = viewAt(group.getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        // When no child contains the point, the group itself is the deepest hit.
        return view;
    }

    /** The view's path below the content view, e.g. "LinearLayout[0]/TextView[2]". */
    public static String pathOf(View view) {
        StringBuilder sb = new StringBuilder();
        // Climbs until it reaches the content view or a parent that is not a ViewGroup, so a view
        // outside the content view gets a path up to the window's root.
        while (view.getParent() instanceof ViewGroup && view.getId() != android.R.id.content) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Inserting at the front builds the segments root-first; the index counts all
            // siblings, including hidden ones.
            sb.insert(0, "/" + view.getClass().getSimpleName() + "[" + parent.indexOfChild(view) + "]");
            view = parent;
        }
        // Drops the leading "/"; the content view itself, or a view with no ViewGroup parent,
        // yields "".
        return sb.length() == 0 ? "" : sb.substring(1);
    }

    /** The view at a path made by pathOf, below root's content view; null when the page has no such view. */
    public static View findByPath(View root, String path) {
        View view = root.findViewById(android.R.id.content);
        if (view == null || path == null) return null;
        // An empty path splits into one empty segment, which has no '[' and so gives null.
        for (String part : path.split("/")) {
            int open = part.indexOf('[');
            if (!(view instanceof ViewGroup) || open < 0) return null;
            // The index is read between '[' and the last character, so each segment is expected to
            // end with ']'.
            int index = Integer.parseInt(part.substring(open + 1, part.length() - 1));
            ViewGroup group = (ViewGroup) view;
            // A shorter child list than the recorded index means the layout has changed, so the
            // lookup stops with null.
            if (index >= group.getChildCount()) return null;
            view = group.getChildAt(index);
            // The class name must match as well, so a shifted layout gives null rather than some
            // other view at that index.
            if (!view.getClass().getSimpleName().equals(part.substring(0, open))) return null;
        }
        return view;
    }
}
