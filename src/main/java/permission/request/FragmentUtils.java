/*
 * Adds and removes fragments by tag through either the framework or the support fragment managers,
 * with parallel overloads for the two fragment families. The add methods attach a fragment without
 * a container view, so it has no layout of its own, and the remove methods pick whichever manager
 * currently owns the fragment. Every change goes through commit(), which schedules the transaction
 * rather than running it at once.
 */
package permission.request;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * <pre>
 *     desc   : 加载Fragment
 * </pre>
 */
public class FragmentUtils
{
    public static void addFragment(Activity activity,
                                   Fragment fragment,
                                   String tag)
    {
        // Committing after the host has saved its state throws IllegalStateException, so callers
        // must add while the activity is still active.
        activity.getFragmentManager().beginTransaction()
                .add(fragment, tag)
                .commit();
    }

    public static void addSupportFragment(FragmentActivity activity,
                                   android.support.v4.app.Fragment fragment,
                                   String tag)
    {
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, tag)
                .commit();
    }

    public static void addChildFragment(android.support.v4.app.Fragment parent,
                                        android.support.v4.app.Fragment child,
                                        String tag)
    {
        parent.getChildFragmentManager().beginTransaction()
                .add(child, tag)
                .commit();
    }

    public static void addChildFragment(Fragment parent, Fragment child, String tag)
    {
        parent.getChildFragmentManager().beginTransaction().add(child, tag).commit();
    }

    public static void removeFragment(android.support.v4.app.Fragment fragment)
    {
        FragmentActivity activity = fragment.getActivity();
        // A fragment without an activity is tried through its parent's child manager; with neither
        // an activity nor a parent, the call does nothing.
        if (activity == null)
        {
            android.support.v4.app.Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment == null) return;

            parentFragment.getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        } else
        {
            fragment.getFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }

    /**
     * Same lookup as the support overload, for framework fragments.
     */
    public static void removeFragment(Fragment fragment)
    {
        Activity activity = fragment.getActivity();
        if (activity == null)
        {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment == null) return;

            parentFragment.getChildFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        } else
        {
            fragment.getFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
    }
}
