// Stand-in for io.rong.imkit.fragment.ConversationFragment of the RongCloud IM UI kit (not served by any registry):
// the messages of the conversation named by the activity's rong:// data, an input and a send button.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private PortraitRowAdapter<Message> adapter;
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.items.clear();
            adapter.items.addAll(RongIM.getInstance().getMessages(type, targetId));
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rong://<package>/conversation/<type>?targetId=<id>&title=<title>
        Uri uri = getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        // Each message is a single line of sender name and text beside a portrait. Only
        // onUserPortraitClick is ever called here, while the kit also reports message clicks, long
        // clicks and link clicks through ConversationClickListener.
        adapter = new PortraitRowAdapter<Message>(getActivity(), 40) {
            @Override
            void bind(Message message, ImageView portrait, TextView tv) {
                UserInfo info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
                if (info == null) {
                    info = new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
                } else {
                    Glide.with(getActivity()).load(info.getPortraitUri()).into(portrait);
                }
                tv.setText(info.getName() + ": " + message.getContent());
                final UserInfo user = info;
                portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RongIM.ConversationClickListener listener = RongIM.getInstance().getConversationClickListener();
                        if (listener != null) {
                            listener.onUserPortraitClick(getActivity(), type, user, targetId);
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Only plain text can be sent from this bar, while the kit's input can also send other
        // kinds of message, such as voice and images.
        LinearLayout bar = new LinearLayout(getActivity());
        final EditText edit = new EditText(getActivity());
        bar.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        bar.addView(send);
        layout.addView(bar);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String me = RongIM.getInstance().getCurrentUserId();
                String text = edit.getText().toString();
                // Not connected: nothing can be sent, as with the SDK.
                if (me != null && text.length() > 0) {
                    RongIM.getInstance().insertMessage(new Message(type, targetId, me, text));
                    edit.setText("");
                }
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addChangeListener(refresh);
        // Opening the conversation reads its messages.
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId);
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeChangeListener(refresh);
        super.onPause();
    }
}
