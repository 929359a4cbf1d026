package app.ledger;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solmevik.phone.app.AccountsService.mainAccountsActivity;

/**
 * One AccountsFragment per ledger group; the tab titles are the group names the screen loaded.
 */
public final class GroupsPagerAdapter extends FragmentStatePagerAdapter {
    public final mainAccountsActivity activity;
    public final int count;

    public GroupsPagerAdapter(mainAccountsActivity activity, FragmentManager fragmentManager, int count) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.count = count;
    }

    @Override
    public final Fragment getItem(int position) {
        return new AccountsFragment(activity, activity.tabTitles[position]);
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}
