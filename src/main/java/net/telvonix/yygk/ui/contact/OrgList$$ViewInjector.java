/*
 * Binds the two injected views of OrgList: the header layout to title and the user list to
 * userListView, casting each to its field's type. findRequiredView requires each id to be present
 * in source, and reset clears both fields. The fields are package-private in OrgList so this class
 * can set them.
 */
package net.telvonix.yygk.ui.contact;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class OrgList$$ViewInjector<T extends OrgList> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
        target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.user_list, "field 'userListView'");
        target.userListView = finder.castView(view, R.id.user_list, "field 'userListView'");
    }

    @Override
    public void reset(T target) {
        target.title = null;
        target.userListView = null;
    }
}
