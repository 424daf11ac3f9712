/*
 * Displays the live classroom's question list in a RecyclerView, with an optional sticky header
 * row ahead of the question rows. Each row's view type is the bean's own type field, so a header
 * bean gets a BaseStickyHeaderVH and every other bean gets an AskVH. A data observer registered in
 * the constructor reports the question count to the listener after any change to the adapter. Each
 * question row forwards avatar taps, delete taps and long presses on its texts to that same
 * listener, which the owning screen sets.
 */
package net.telvonix.yygk.ui.lesson.live.ask;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.lesson.live.viewholder.BaseStickyHeaderVH;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.yygk.util.Utils;

/**
 * Implements IMsgConstants so STICKY_HEADER can be used unqualified in the adapter.
 */
public class AskAdapter extends BaseRecyclerAdapter<ClassAskBean, BaseRecyclerVH<ClassAskBean>> implements IMsgConstants {

    /**
     * Callbacks the adapter raises; every call site checks that a listener is set, so leaving it
     * unset silently drops the events.
     */
    public interface OnAskItemClickListener {

        void onMemberClick(String usrid);

        void onDelClick(int position);

        void onAskCountChanged(int count);

        void showCopyView(View view, String msg);
    }

    private OnAskItemClickListener askItemClickListener;

    public void setAskItemClickListener(OnAskItemClickListener askItemClickListener) {
        this.askItemClickListener = askItemClickListener;
    }

    public AskAdapter(Context context) {
        super(context);
        // Every kind of change notification, including the fine-grained insert, remove, move and
        // range-change ones, funnels into notifyChanged, so the reported count stays current
        // whichever notify method the base adapter uses.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                notifyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyChanged();
            }


            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                notifyChanged();
            }
        });
    }

    private void notifyChanged() {
        if (askItemClickListener != null) {
            // Subtracts one to leave out the sticky header on the assumption it is present: a
            // header plus three questions reports 3.
            askItemClickListener.onAskCountChanged(getData().size() - 1);
        }
    }

    @Override
    public BaseRecyclerVH<ClassAskBean> generateViewHolder(ViewGroup parent, int viewType) {
        // Only a bean whose type is STICKY_HEADER gets the header holder; any other type is bound
        // as a question row.
        if (viewType == STICKY_HEADER) {
            return new BaseStickyHeaderVH<>(parent,R.layout.layout_im_sticky_header,false);
        }
        return new AskVH(parent, R.layout.classroom_ask_item);
    }

    @Override
    public boolean isEmpty() {
        int count = getData().size();
        boolean empty = super.isEmpty();
        // A list holding only the sticky header counts as empty, so the base adapter treats a
        // header-only list like one with no items.
        if (!empty && count == 1 && getData().get(0).getType() == STICKY_HEADER) {
            empty = true;
        }
        return empty;
    }

    @Override
    public int getViewType(int position) {
        // The bean's type doubles as the view type; question beans keep ClassAskBean's default
        // type of 0.
        return getItem(position).getType();
    }



    @Override
    protected void bindEmpty(View itemView, Context context) {
        // Reuses the base empty layout and only swaps its text for the no-questions string.
        super.bindEmpty(itemView, context);
        ((TextView) itemView.findViewById(R.id.view_empty_textView)).setText(R.string.no_im_ask);
    }

    /**
     * Row holder for a question and its optional answer; its views are looked up once in the
     * constructor and rebound on each bindVH.
     */
    class AskVH extends BaseRecyclerVH<ClassAskBean> {
        ImageView avatarImg;
        TextView nameTxt;
        TextView timeTxt;
        ImageView delImg;
        TextView questionTxt;
        TextView answerTxt;

        public AskVH(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
            avatarImg = (ImageView) itemView.findViewById(R.id.ask_user_avatar);
            nameTxt = (TextView) itemView.findViewById(R.id.ask_user_nickname);
            timeTxt = (TextView) itemView.findViewById(R.id.ask_time);
            delImg = ((ImageView) itemView.findViewById(R.id.ask_ic_delete));
            questionTxt = ((TextView) itemView.findViewById(R.id.ask_content));
            answerTxt = ((TextView) itemView.findViewById(R.id.answer_content));
        }

        @Override
        public void bindVH(Context context, final ClassAskBean data, final int position) {
            nameTxt.setText(data.getQncNam());
            timeTxt.setText(data.getQfsDat());
            questionTxt.setText(data.getQfsDesc());
            // The answer line is hidden whenever the answer text is empty, which also covers an
            // unset answer since getAfsDesc returns an empty string for null.
            if (TextUtils.isEmpty(data.getAfsDesc())) {
                answerTxt.setVisibility(View.GONE);
            } else {
                answerTxt.setVisibility(View.VISIBLE);
                String str = context.getResources().getString(R.string.im_answer_content, data.getAusrNam(), data.getAfsDesc());
                answerTxt.setText(str);
            }
            // Only the asker sees the delete icon: the row's user id must equal the current user's
            // id.
            delImg.setVisibility(data.getQfsUsrid().equals(Utils.getUserId()) ? View.VISIBLE : View.GONE);
            // The avatar is loaded from the asker's user id, not from the stored photo URL.
            LKLiveHelper.displayUserAvatar(data.getQfsUsrid(), avatarImg);
            // Listeners are replaced on every bind and capture this bind's data and position, so a
            // recycled row reports the item it currently shows.
            avatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (askItemClickListener != null) {
                        askItemClickListener.onMemberClick(data.getQfsUsrid());
                    }
                }
            });
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (askItemClickListener != null) {
                        askItemClickListener.onDelClick(position);
                    }
                }
            });
            answerTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (askItemClickListener != null) {
                        askItemClickListener.showCopyView(answerTxt, data.getAfsDesc());
                    }
                    // Returning false leaves the long press unconsumed after the copy view is
                    // requested.
                    return false;
                }
            });
            questionTxt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (askItemClickListener != null) {
                        askItemClickListener.showCopyView(questionTxt, data.getQfsDesc());
                    }
                    return false;
                }
            });
        }

    }
}
