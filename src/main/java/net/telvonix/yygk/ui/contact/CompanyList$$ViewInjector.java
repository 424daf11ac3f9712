/*
 * Binds CompanyList's header and list views by id, then clears both references when reset.
 */
package net.telvonix.yygk.ui.contact;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class CompanyList$$ViewInjector<T extends net.telvonix.yygk.ui.contact.CompanyList> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name
    // appears in that error.
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'title'");
    target.title = finder.castView(view, R.id.headerLayout, "field 'title'");
    view = finder.findRequiredView(source, R.id.company_list, "field 'company'");
    target.company = finder.castView(view, R.id.company_list, "field 'company'");
  }

  /**
   * Nulls the fields so the target no longer holds the views.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.company = null;
  }
}
