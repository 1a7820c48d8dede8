/*
 * Maps a mutable list of chat messages to ListView rows in three layouts: plain text, audio and
 * video. getItemViewType reads each message's type value, and getView uses it to inflate and tag a
 * matching view holder or to reuse the one on a recycled row. Every bind then resets alignment,
 * buttons, progress, timestamp and "delivered" label from the message. User actions go back to the
 * host through one Listener. The adapter keeps its own list, so its add, remove and replace
 * overrides change only that list, and the caller must call notifyDataSetChanged afterwards for
 * the ListView to redraw.
 */
package com.belnerix.morneau.mymigo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.components.AudioPlayerControl;
import com.belnerix.morneau.mymigo.services.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatArrayAdapter extends ArrayAdapter<ChatMessage> {

    /**
     * Backing store for every count, lookup and mutation. The constructor swaps in the caller's
     * list, so both sides share one list and changes made by either are seen by the other.
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private LayoutInflater inflater;
    /**
     * Receives every button and play callback. The click handlers read it when tapped, not when
     * bound, so it has to be set before the user can tap a row.
     */
    private Listener listener;

    public ChatArrayAdapter(Context context, int textViewResourceId, List<ChatMessage> messages) {
        // The list is not passed to the base class, so ArrayAdapter's own storage stays empty.
        // getCount and getItem are overridden to read the messages field instead.
        super(context, textViewResourceId);
        this.messages = messages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }


    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The message is final so the click handlers created below capture this row's message.
        // Recycled rows get new handlers on every bind, so a tap never acts on the message the row
        // showed before.
        final ChatMessage chatMessage = getItem(position);
        int type = getItemViewType(position);
        String id = UserSession.getInstance().getUserid();
        String senderID = chatMessage.getSenderId();

        MessageViewHolder messageViewHolder;
        AudioViewHolder audioViewHolder;
        VideoViewHolder videoViewHolder;

        // Each case must inflate a row from the layout that matches its holder class. A recycled
        // convertView always comes from the same type, because getViewTypeCount and
        // getItemViewType separate the pools, so the tag cast is safe.
        switch (type) {

            case (0):


                if (row == null) {

                    row = inflater.inflate(R.layout.chat_message_row, parent, false);

                    messageViewHolder = new MessageViewHolder();
                    messageViewHolder.unsendButton = row.findViewById(R.id.unsend_button);
                    messageViewHolder.userChatMessage = row.findViewById(R.id.user_chat_message);
                    messageViewHolder.userChatMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    messageViewHolder.chatRowLayout = row.findViewById(R.id.chat_form);
                    messageViewHolder.chatDateTimeTextView = row.findViewById(R.id.chat_date_time);
                    messageViewHolder.bottomLabel = row.findViewById(R.id.bottom_label);

                    row.setTag(messageViewHolder);

                } else {
                    messageViewHolder = (MessageViewHolder) row.getTag();
                }

                // The unsend button is shown only while the message is not yet marked as sent. It
                // is hidden once isMessageSend is true.
                int imageButtonViewState = chatMessage.isMessageSend() ? ImageButton.GONE : ImageButton.VISIBLE;
                messageViewHolder.unsendButton.setVisibility(imageButtonViewState);
                messageViewHolder.unsendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showAlertDialog(chatMessage);
                    }
                });



                // Messages whose user type is "user" (any letter case) align to the end edge. All
                // other sender types align to the start.
                int gravity  = Gravity.START;
                boolean isOwner = chatMessage.getUserType().equalsIgnoreCase("user");
                if (isOwner) {
                    gravity = Gravity.END;
                }
                messageViewHolder.chatRowLayout.setGravity(gravity);
                messageViewHolder.userChatMessage.setText(chatMessage.getMessageText());

                // The bubble style is chosen by the same "user" test as the alignment: user
                // messages get left_new with black text, and others get right with white text.
                if (chatMessage.getUserType().equalsIgnoreCase("user")) {
                    messageViewHolder.userChatMessage.setBackgroundResource(R.drawable.left_new);
                    messageViewHolder.userChatMessage.setTextColor(Color.BLACK);
                } else {
                    messageViewHolder.userChatMessage.setBackgroundResource(R.drawable.right);
                    messageViewHolder.userChatMessage.setTextColor(Color.WHITE);
                }

                messageViewHolder.chatDateTimeTextView.setText(convertTimeStampToSystemTimeStamp(chatMessage.getTimeStampInDate()));

                // The text row uses INVISIBLE, so a hidden timestamp still keeps its height. The
                // audio and video rows use GONE and collapse it.
                int timeStampViewState = shouldShowTime(chatMessage, position) ? TextView.VISIBLE : TextView.INVISIBLE;
                messageViewHolder.chatDateTimeTextView.setVisibility(timeStampViewState);

                // "delivered" appears only for the user's own messages that are marked as sent.
                // Otherwise the label is cleared and collapsed, so a recycled row does not keep a
                // stale label.
                if (chatMessage.isMessageSend() && isOwner) {
                    messageViewHolder.bottomLabel.setText(getContext().getString(R.string.delivered));
                    messageViewHolder.bottomLabel.setVisibility(TextView.VISIBLE);
                } else {
                    messageViewHolder.bottomLabel.setText("");
                    messageViewHolder.bottomLabel.setVisibility(TextView.GONE);
                }

                break;

            case (1):

                if (row == null) {

                    row = inflater.inflate(R.layout.chat_audio_row, parent, false);

                    audioViewHolder = new AudioViewHolder();
                    audioViewHolder.messageLayout = row.findViewById(R.id.message_layout);
                    audioViewHolder.unsendButton = row.findViewById(R.id.unsend_button);
                    audioViewHolder.downloadButton = row.findViewById(R.id.download_button);
                    audioViewHolder.audioPlayerControl = row.findViewById(R.id.media_control);
                    audioViewHolder.chatDateTimeTextView = row.findViewById(R.id.chat_date_time);
                    audioViewHolder.messageStatusTextView = row.findViewById(R.id.message_status);
                    audioViewHolder.downloadProgress = row.findViewById(R.id.download_progress);
                    audioViewHolder.bottomLabel = row.findViewById(R.id.bottom_label);

                    row.setTag(audioViewHolder);

                } else {
                    audioViewHolder = (AudioViewHolder) row.getTag();
                }

                // Audio rows follow the same alignment rule as text rows: "user" goes to the end,
                // everything else to the start.
                int audioMessageLayoutGravity = chatMessage.getUserType().equalsIgnoreCase("user") ? Gravity.END : Gravity.START;
                audioViewHolder.messageLayout.setGravity(audioMessageLayoutGravity);

                // Shows the media length in milliseconds on the player control before any
                // playback.
                audioViewHolder.audioPlayerControl.setTimerInMillSeconds(chatMessage.getMediaLength());
                audioViewHolder.audioPlayerControl.setListener(new AudioPlayerControl.Listener() {
                    @Override
                    public void onAudioPlayButton(AudioPlayerControl audioPlayerControl) {

                        // Play acts on a local file when one exists. Otherwise it asks for a
                        // download, and it ignores the tap while a download is already running so
                        // requests are not duplicated.
                        if (chatMessage.hasFile()) {
                            listener.onAudioControlButton(audioPlayerControl, chatMessage);
                        } else {
                            if (!chatMessage.isDownloading()) {
                                listener.onDownloadAudioButton(chatMessage);
                            }
                        }
                    }
                });

                int audioImageButtonViewState = chatMessage.isMessageSend() ? ImageButton.GONE : ImageButton.VISIBLE;

                audioViewHolder.unsendButton.setVisibility(audioImageButtonViewState);
                // The status text shares the unsend button's visibility, so both disappear
                // together once the message is sent.
                audioViewHolder.messageStatusTextView.setVisibility(audioImageButtonViewState);
                audioViewHolder.unsendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showAlertDialog(chatMessage);
                    }
                });

                int audioDownloadImageButtonViewState = chatMessage.hasFile() ? ImageButton.GONE : ImageButton.VISIBLE;
                // Downloading takes priority: the spinner shows and the download button hides.
                // Otherwise the spinner shows only while the message is sending, and the download
                // button shows only when no local file exists.
                if (chatMessage.isDownloading()) {
                    audioViewHolder.downloadProgress.setVisibility(ProgressBar.VISIBLE);
                    audioViewHolder.downloadButton.setVisibility(ImageButton.GONE);
                } else {
                    if (chatMessage.isSending()) {
                        audioViewHolder.downloadProgress.setVisibility(ProgressBar.VISIBLE);
                    } else {
                        audioViewHolder.downloadProgress.setVisibility(ProgressBar.GONE);
                    }
                    audioViewHolder.downloadButton.setVisibility(audioDownloadImageButtonViewState);
                }
                // Unlike the play button, this handler does not check isDownloading. Its
                // visibility above is what limits when it can be tapped.
                audioViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDownloadAudioButton(chatMessage);
                    }
                });

                audioViewHolder.chatDateTimeTextView.setText(convertTimeStampToSystemTimeStamp(chatMessage.getTimeStampInDate()));

                int audioTimeStampViewState = shouldShowTime(chatMessage, position) ? TextView.VISIBLE : TextView.GONE;
                audioViewHolder.chatDateTimeTextView.setVisibility(audioTimeStampViewState);

                if (chatMessage.isMessageSend() && chatMessage.getUserType().equalsIgnoreCase("user")) {
                    audioViewHolder.bottomLabel.setText(getContext().getString(R.string.delivered));
                    audioViewHolder.bottomLabel.setVisibility(TextView.VISIBLE);
                } else {
                    audioViewHolder.bottomLabel.setText("");
                    audioViewHolder.bottomLabel.setVisibility(TextView.GONE);
                }
                break;

            case (2):

                if (row == null) {

                    row = inflater.inflate(R.layout.chat_video_row, parent, false);

                    videoViewHolder = new VideoViewHolder();
                    videoViewHolder.unsendButton = row.findViewById(R.id.unsend_button);
                    videoViewHolder.messageLayout = row.findViewById(R.id.message_layout);
                    videoViewHolder.videoThumbnailImageView = row.findViewById(R.id.video_thumbnail_image_view);
                    videoViewHolder.chatDateTimeTextView = row.findViewById(R.id.chat_date_time);
                    videoViewHolder.videoPlayButton = row.findViewById(R.id.video_play_button);
                    videoViewHolder.downloadButton = row.findViewById(R.id.download_button);
                    videoViewHolder.downloadProgress = row.findViewById(R.id.download_progress);
                    videoViewHolder.bottomLabel = row.findViewById(R.id.bottom_label);

                    row.setTag(videoViewHolder);

                } else {
                    videoViewHolder = (VideoViewHolder) row.getTag();
                }

                // Video rows use the same end/start alignment rule as the other two row types.
                int videoMessageLayoutGravity = chatMessage.getUserType().equalsIgnoreCase("user") ? Gravity.END : Gravity.START;
                videoViewHolder.messageLayout.setGravity(videoMessageLayoutGravity);



                // The thumbnail is decoded from its local path on every bind. The view's maximum
                // size is capped at the bitmap's pixel size; a file that does not decode leaves the
                // view blank.
                if (chatMessage.hasThumbnail()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(chatMessage.getThumbnailPath());
                    if (myBitmap != null) {
                        videoViewHolder.videoThumbnailImageView.setMaxWidth(myBitmap.getWidth());
                        videoViewHolder.videoThumbnailImageView.setMaxHeight(myBitmap.getHeight());
                    }
                    // A null bitmap from a failed decode is still passed in, which clears any
                    // image left from the recycled row.
                    videoViewHolder.videoThumbnailImageView.setImageBitmap(myBitmap);

                } else {
                    videoViewHolder.videoThumbnailImageView.setImageBitmap(null);
                }

                // The thumbnail and the play button share the same logic. With a local file they
                // request playback; without one they request a download through
                // onDownloadAudioButton unless a download is already in progress.
                videoViewHolder.videoThumbnailImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (chatMessage.hasFile()) {
                            listener.onPlayVideoButton(chatMessage);
                        } else {
                            if (!chatMessage.isDownloading()) {
                                listener.onDownloadAudioButton(chatMessage);
                            }
                        }
                    }
                });

                videoViewHolder.videoPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chatMessage.hasFile()) {
                            listener.onPlayVideoButton(chatMessage);
                        } else {
                            if (!chatMessage.isDownloading()) {
                                listener.onDownloadAudioButton(chatMessage);
                            }
                        }

                    }
                });

                int videoImageButtonViewState = chatMessage.isMessageSend() ? ImageButton.GONE : ImageButton.VISIBLE;
                videoViewHolder.unsendButton.setVisibility(videoImageButtonViewState);
                videoViewHolder.unsendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showAlertDialog(chatMessage);
                    }
                });

                // The progress and download-button rules match the audio row: an active download
                // hides the button, sending alone shows the spinner, and the button is visible
                // only without a local file.
                int videoDownloadImageButtonViewState = chatMessage.hasFile() ? ImageButton.GONE : ImageButton.VISIBLE;
                if (chatMessage.isDownloading()) {
                    videoViewHolder.downloadProgress.setVisibility(ProgressBar.VISIBLE);
                    videoViewHolder.downloadButton.setVisibility(ImageButton.GONE);
                } else {
                    if (chatMessage.isSending()) {
                        videoViewHolder.downloadProgress.setVisibility(ProgressBar.VISIBLE);
                    } else {
                        videoViewHolder.downloadProgress.setVisibility(ProgressBar.GONE);
                    }
                    videoViewHolder.downloadButton.setVisibility(videoDownloadImageButtonViewState);
                }
                videoViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDownloadAudioButton(chatMessage);
                    }
                });

                videoViewHolder.chatDateTimeTextView.setText(convertTimeStampToSystemTimeStamp(chatMessage.getTimeStampInDate()));

                int videoTimeStampViewState = shouldShowTime(chatMessage, position) ? TextView.VISIBLE : TextView.GONE;
                videoViewHolder.chatDateTimeTextView.setVisibility(videoTimeStampViewState);

                if (chatMessage.isMessageSend() && chatMessage.getUserType().equalsIgnoreCase("user")) {
                    videoViewHolder.bottomLabel.setText(getContext().getString(R.string.delivered));
                    videoViewHolder.bottomLabel.setVisibility(TextView.VISIBLE);
                } else {
                    videoViewHolder.bottomLabel.setText("");
                    videoViewHolder.bottomLabel.setVisibility(TextView.GONE);
                }
                break;
        }


        // For a type value other than 0, 1 or 2, no case runs and the untouched convertView is
        // returned.
        return row;
    }


    /**
     * Formats as year-month-day and 24-hour time in the device's default time zone. A new
     * formatter is built on each call, so no formatter state is shared between rows.
     */
    private String convertTimeStampToSystemTimeStamp(Date timeInDate) {

        SimpleDateFormat localFormatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        localFormatDate.setTimeZone(TimeZone.getDefault());
        return localFormatDate.format(timeInDate);
    }

    /**
     * The first row always shows its time. A later row shows it only when at least one minute has
     * passed since the previous message. For example, a gap of 45,000 ms is below 60,000 and hides
     * the time, while 90,000 ms shows it. A negative gap, for an older message placed after a
     * newer one, also hides it.
     */
    private boolean shouldShowTime(ChatMessage currentMessage, int position){

        if (position == 0) {
            return true;
        }

        // The previous item is read from the current list. Reordering or inserting messages
        // changes which timestamps are shown, and only takes effect after a redraw.
        ChatMessage previousMessage = getItem(position-1);

        long currentTime = currentMessage.getTimeStampInDate().getTime();
        long previousTime = previousMessage.getTimeStampInDate().getTime();

        if (currentTime - previousTime < 1*60*1000) {
            return false;
        }

        return true;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType can return. The switch in getView
        // handles exactly 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        ChatMessage chatMessage = getItem(position);
        // The message type's value is used directly as the view type, so it must fall within 0 to
        // getViewTypeCount() - 1.
        return chatMessage.getMessageType().getValue();
    }

    @Override
    public void add(ChatMessage object) {
        // Overrides ArrayAdapter.add without calling super, so no change notification is sent. The
        // caller must notify the adapter.
        this.messages.add(object);

    }

    /**
     * Inserts at index, shifting later messages down by one. The index must be between 0 and the
     * current size.
     */
    public void add(ChatMessage object, int index) {
        this.messages.add(index, object);
    }

    @Override
    public void remove(ChatMessage object) {
        // Removes the first element equal to the object, by ChatMessage.equals. Nothing happens if
        // it is absent, and no notification is sent.
        this.messages.remove(object);
    }

    /**
     * Overwrites the message at an existing index. The list size does not change.
     */
    public void replace(ChatMessage object, int index) {
        this.messages.set(index, object);
    }

    /**
     * Uses ChatMessage.equals, so it tests for an equal message, not necessarily the same
     * instance.
     */
    public boolean containsModel(ChatMessage chatMessage) {
        return this.messages.contains(chatMessage);
    }

    @Override
    public ChatMessage getItem(int index) {
        return this.messages.get(index);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions. Video rows reuse onDownloadAudioButton to request a download.
     */
    public interface Listener {

        void onAudioControlButton(AudioPlayerControl audioPlayerControl, ChatMessage chatMessage);
        void onDownloadAudioButton(ChatMessage chatMessage);
        void showAlertDialog(ChatMessage chatMessage);
        void onPlayVideoButton(ChatMessage chatMessage);
    }


    static class MessageViewHolder {
        LinearLayout chatRowLayout;
        TextView chatDateTimeTextView;
        ImageButton unsendButton;
        TextView userChatMessage;
        TextView bottomLabel;


    }

    static class AudioViewHolder {
        LinearLayout messageLayout;
        AudioPlayerControl audioPlayerControl;
        ImageButton downloadButton;
        ImageButton unsendButton;
        TextView chatDateTimeTextView;
        TextView messageStatusTextView;
        ProgressBar downloadProgress;
        TextView bottomLabel;
    }

    static class VideoViewHolder {
        LinearLayout messageLayout;
        ImageButton videoPlayButton;
        ImageButton downloadButton;
        ImageButton unsendButton;
        ImageView videoThumbnailImageView;
        TextView chatDateTimeTextView;
        ProgressBar downloadProgress;
        TextView bottomLabel;

    }

}
