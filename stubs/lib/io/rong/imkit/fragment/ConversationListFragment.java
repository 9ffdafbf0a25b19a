// Stand-in for io.rong.imkit.fragment.ConversationListFragment of the RongCloud IM UI kit (not served by any
// registry): a plain list of the current user's conversations with their unread counts.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private PortraitRowAdapter<UIConversation> adapter;
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.items.clear();
            adapter.items.addAll(RongIM.getInstance().getConversationList());
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // A row shows just the name and unread count, without the latest message or its time. Long
        // presses reach no listener here, while the kit reports them through
        // onConversationLongClick and onConversationPortraitLongClick.
        adapter = new PortraitRowAdapter<UIConversation>(getActivity(), 48) {
            @Override
            void bind(final UIConversation conversation, ImageView portrait, TextView tv) {
                tv.setText(nameOf(conversation));
                int count = RongIM.getInstance().getUnreadCount(conversation.getConversationType(), conversation.getConversationTargetId());
                if (count > 0) {
                    tv.append("  (" + count + ")");
                }
                UserInfo info = RongIM.getInstance().getUserInfo(conversation.getConversationTargetId());
                if (info != null) {
                    Glide.with(getActivity()).load(info.getPortraitUri()).into(portrait);
                }
                portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
                        if (listener != null) {
                            listener.onConversationPortraitClick(getActivity(), conversation.getConversationType(), conversation.getConversationTargetId());
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = adapter.items.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, conversation)) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), nameOf(conversation));
                }
            }
        });
        return listView;
    }

    private String nameOf(UIConversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getConversationTargetId());
        return info == null ? conversation.getConversationTargetId() : info.getName();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addChangeListener(refresh);
        refresh.run();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeChangeListener(refresh);
        super.onPause();
    }
}
