/*
 * Adapts the classroom member list for a RecyclerView, where each item's priority also serves as
 * its view type. The STICKY_HEADER priority yields a hidden header row, and any other value yields
 * a member row. A member row shows the avatar, the name with the current filter highlighted, and a
 * role that the subclass supplies through getRole. Clicking a member row asks the private chat
 * listener to show that member. The owner sets the filter before handing over new data, so rows
 * bind against the current search text.
 */
package net.telvonix.yygk.ui.lesson.live.member;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.IPvChatListener;
import net.telvonix.yygk.ui.lesson.live.viewholder.BaseStickyHeaderVH;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.yygk.util.StringUtils;

public abstract class ClassMemberAdapter extends BaseRecyclerAdapter<GroupMemberInfo, BaseRecyclerVH<GroupMemberInfo>> implements IMsgConstants {

    /**
     * Search text last set by the owner; a null or empty value means no search, and each row reads
     * it at the moment it is bound.
     */
    private String filter;
    private IPvChatListener pvChatListener;


    public ClassMemberAdapter(Context context) {
        super(context);
        setShowEmpty(false);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setPvChatListener(IPvChatListener pvChatListener) {
        this.pvChatListener = pvChatListener;
    }

    @Override
    public int getViewType(int position) {
        // The fragment sets priority from the member's level, or to STICKY_HEADER for the header
        // placeholder, so that value alone picks the holder.
        return getItem(position).getPriority();
    }

    @Override
    public BaseRecyclerVH<GroupMemberInfo> generateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is built with visibility off, so that row is not shown.
        return viewType == STICKY_HEADER ? new BaseStickyHeaderVH<GroupMemberInfo>(parent, R.layout.layout_im_sticky_header, false)
                : new MemberVH(parent, R.layout.classroom_member_item);
    }

    class MemberVH extends BaseRecyclerVH<GroupMemberInfo> {
        ImageView avatarImg;
        TextView nameTxt, roleTxt;

        public MemberVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            avatarImg = (ImageView) itemView.findViewById(R.id.classroom_user_avatar);
            nameTxt = (TextView) itemView.findViewById(R.id.classroom_user_nickname);
            roleTxt = (TextView) itemView.findViewById(R.id.classroom_user_role);
        }

        @Override
        public void bindVH(Context context, final GroupMemberInfo data, int position) {
            //locate avatar
            LKLiveHelper.displayUserAvatar(data.getUsr(), avatarImg);
            //locate name
            String textToSet;
            if (!TextUtils.isEmpty(filter)) {
                // While searching, the user name is appended: nickname Lily and user name li01
                // give Lily(li01). A row that matched only on its user name then still shows the
                // match to highlight.
                textToSet = data.getNcNam().concat("(").concat(data.getUsrNam()).concat(")");
            } else {
                textToSet = data.getNcNam();
            }
            nameTxt.setText(StringUtils.highlightKeyword(Color.parseColor("#ea1f32"), textToSet, filter));
            //locate user role
            String role = getRole(data.getUsr());
            roleTxt.setText(role);
            roleTxt.setVisibility(TextUtils.isEmpty(role) ? View.GONE : View.VISIBLE);
            //set clicker
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a listener has been set.
                    if (pvChatListener != null)
                        pvChatListener.showMemberInfo(data.getUsr());
                }
            });
        }
    }

    protected abstract String getRole(String userId);
}
