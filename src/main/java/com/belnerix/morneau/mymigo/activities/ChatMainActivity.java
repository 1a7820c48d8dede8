/*
 * Runs the chat screen for the session's room: it shows the messages stored through DatabaseHelper
 * in a ListView, polls the server every 15 seconds while resumed, loads older pages on
 * swipe-to-refresh, and sends text, recorded audio and captured video. Each server call is built
 * by one of the invoke methods and handed to makeServiceRequest or makeRequest with a request
 * code; replies come back through complete, which routes them by that code to
 * onCompleteServiceRequest and the handlers. A message with a request in flight (send, upload,
 * media URL lookup, download) is kept in outGoingChatMessages under its client UUID, because the
 * reply only carries that UUID. handleAfterMsgSendToSever is the common step that inserts or
 * updates a local message in both the database and the list. Input controls are enabled or
 * disabled by connectivity on resume and in the connection callbacks.
 */
package com.belnerix.morneau.mymigo.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.afollestad.materialcamera.MaterialCamera;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.belnerix.morneau.mymigo.AudioPlayer;
import com.belnerix.morneau.mymigo.AudioStateManager;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.adapters.ChatArrayAdapter;
import com.belnerix.morneau.mymigo.components.AudioInputView;
import com.belnerix.morneau.mymigo.components.AudioPlayerControl;
import com.belnerix.morneau.mymigo.database.DatabaseHelper;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.StatusCode;
import com.belnerix.morneau.mymigo.services.dtohelper.ChatMessageHelper;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoGetMediaUrlResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPreviousMessagesResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendAudioMessageResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendMediaMessage;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendMessage;
import com.belnerix.morneau.mymigo.services.dtos.DtoSendMessageResponse;
import com.belnerix.morneau.mymigo.services.model.ChatMessage;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.GetMediaRequest;
import com.belnerix.morneau.mymigo.services.requests.GetMediaUrlRequest;
import com.belnerix.morneau.mymigo.services.requests.GetVideoImageUrlRequest;
import com.belnerix.morneau.mymigo.services.requests.MarkMessageReadRequest;
import com.belnerix.morneau.mymigo.services.requests.PreviousMessagesRequest;
import com.belnerix.morneau.mymigo.services.requests.SendMediaMessageRequest;
import com.belnerix.morneau.mymigo.services.requests.SendMessageRequest;
import com.belnerix.morneau.mymigo.tasks.MediaRequestAsyncTask;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.Logger;
import com.belnerix.morneau.mymigo.util.MediaUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class ChatMainActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener,
        ChatArrayAdapter.Listener, AudioInputView.Listener {
    /**
     * Permission request codes passed to requestPermissions; they come back in
     * onRequestPermissionsResult, which acts on the first two.
     */
    public static final int RECORD_AUDIO_PERMISSION = 0;
    public static final int RECORD_VIDEO_PERMISSION = 1;
    public static final int EXTERNAL_STORAGE = 2;
    /**
     * Shares the value 1 with RECORD_VIDEO_PERMISSION, but it arrives through onActivityResult, a
     * different callback, so the two codes never meet in the same switch.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 1;



    static String TAG = "ChatMainActivity";
    /**
     * userId and roomId are read once from the session when the activity object is constructed, so
     * a later session change is not seen here; roomId is substituted into every request URL below.
     */
    private String userId = UserSession.getInstance().getUserid();
    private int roomId = UserSession.getInstance().getRoomId();
    private View textTopArea;
    private View audioTopArea;
    private RadioGroup radioGroup;
    private RadioButton textRadioButton;
    private RadioButton audioRadioButton;
    private RadioButton videoRadioButton;
    private EditText textInputEditText;
    private ImageButton sendButton;
    private ListView chatListView;
    private ChatArrayAdapter chatArrayAdapter;
    private AudioInputView audioInputView;
    private DatabaseHelper databaseHelper;
    private AudioStateManager audioStateManager;

    /**
     * The 'Z' is a quoted literal, not a zone pattern, so the output only means UTC because
     * onCreate sets the UTC zone before the first format call.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private HashMap<String, ChatMessage> outGoingChatMessages = new HashMap<>(); // messages waiting for a server response, by UUID
    // polls the server for new messages every 15 seconds
    private Runnable runnableCode =
            new Runnable() {
                @Override
                public void run() {
                    invokePreviousMessageRequest();
                    // Re-posting itself keeps the loop going every 15 * 1000 = 15000 ms until
                    // onPause removes it. The handler field is assigned after this runnable in
                    // declaration order, which is fine because run first executes only after
                    // onResume posts it.
                    handler.postDelayed(runnableCode, 15 * 1000);
                }
            };
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, so polling
     * and its reposting run on that thread.
     */
    private Handler handler = new Handler();
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Read by the data-set observer to choose where the list moves: true jumps to the top, false
     * scrolls to the newest row. Only handleOlderMessageResponse sets it to true.
     */
    private boolean isOlderMessageCall = false;
    private AudioPlayer audioPlayer;

    /**
     * ATTRIBUTES FOR ANDROID INDEX SERVICE
     */
    private GoogleApiClient client;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaUtil.optimizeMediaStorage(this);

        // Must precede any formatting or parsing; timestamps sent to the server, stored and
        // compared all come from this formatter.
        formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        /** INITIALIZING DATABASE */
        databaseHelper = DatabaseHelper.getInstance(this);
        audioPlayer = new AudioPlayer();

        /** LOADING VIEWS */
        chatArrayAdapter = new ChatArrayAdapter(this, R.layout.chat_message_row, databaseHelper.getAllMessages());
        // The adapter starts with every stored message; as its listener this activity receives
        // resend, download, playback and audio-control callbacks.
        chatArrayAdapter.setListener(this);
        chatArrayAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // show the latest message in case is from current user or it was a sync
                if (ChatMainActivity.this.isOlderMessageCall) {
                    chatListView.setSelection(0); // maybe we need an scroll to position parameter
                } else {
                    chatListView.smoothScrollToPosition(chatListView.getCount() - 1);
                }
            }
        });

        ImageView doneButton = findViewById(R.id.done_toolbar_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The observer registered above reads this field only when called back, which happens
        // after this assignment, since nothing touches the adapter in between.
        chatListView = findViewById(R.id.chat_messages_list);
        if (chatListView != null) {
            chatListView.setAdapter(chatArrayAdapter);
            chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL); //to scroll the list view to bottom on data change
            chatListView.setStackFromBottom(false);
        }

        radioGroup = findViewById(R.id.input_option_radio_group);

        // The options react to clicks, not to checked-state changes, so a programmatic setChecked
        // elsewhere does not run these handlers.
        textRadioButton = radioGroup.findViewById(R.id.text_input_radio_button);
        textRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextInputOption();
            }
        });
        audioRadioButton = radioGroup.findViewById(R.id.audio_input_radio_button);
        audioRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAudioInputOption();
                hideKeyboard();
            }
        });
        videoRadioButton = radioGroup.findViewById(R.id.camera_radio_button);
        videoRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCameraCaptureOption();
                hideKeyboard();
            }
        });

        textTopArea = findViewById(R.id.text_top_area);
        textInputEditText = findViewById(R.id.message_edit_text);
        sendButton = findViewById(R.id.send_message_button);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A blank text or no connection makes the click do nothing, and the typed text
                    // stays in the field.
                    if(!textInputEditText.getText().toString().isEmpty() && isOnline()) {
                        Logger.log("Messages", "Send");
                        String msg = textInputEditText.getText().toString();
                        // The same UTC string goes into the request and onto the local message, so
                        // both carry one timestamp.
                        String currentTime = formatDate.format(new Date());
                        String uuid = generateUUID();
                        DtoSendMessage dtoSendMessage = new DtoSendMessage();
                        dtoSendMessage.setText(msg);
                        dtoSendMessage.setTs(currentTime);
                        // The uuid is the client id of the request; handleSendMessageResponse uses
                        // it to find this message in outGoingChatMessages.
                        invokeSendMessageRequest(dtoSendMessage, uuid);

                        // The message id starts empty; the server's id is set on it when the send
                        // reply arrives.
                        ChatMessage chatMessage = new ChatMessage(
                                "",
                                ChatMessage.MessageType.TEXT,
                                msg,
                                currentTime,
                                userId,
                                "user",
                                uuid,
                                true);
                        // Shows and stores the message before any reply; because it is then
                        // already in the adapter, the later reply's call to
                        // handleAfterMsgSendToSever takes the update branch.
                        handleAfterMsgSendToSever(chatMessage);
                        outGoingChatMessages.put(uuid, chatMessage); // saves message in case needs to try again if not online
                        textInputEditText.setText("");
                        hideKeyboard();
                        scrollToTheEndOfTeListView();
                    }
                }
            });
        }

        audioTopArea = findViewById(R.id.audio_top_area);
        audioInputView = findViewById(R.id.audio_input_layout);
        audioInputView.setListener(this);
        // The manager records audio; its last recorded file path is what replay and confirm-send
        // use.
        audioStateManager = new AudioStateManager(this);

        // ATTACH LISTENER TO HANDLE ANDROID INDEX SERVICE
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        mSwipeRefresh = findViewById(R.id.swiperefresh);
        // A pull fetches the page before the oldest stored message; the spinner is stopped on the
        // reply, on a failed request, or at once when nothing is stored.
        mSwipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        invokeOlderMessageRequest();
                    }
                }
        );
        // Opens the screen at the newest stored message.
        scrollToTheEndOfTeListView();
        Logger.log("Messages");
    }

    private void scrollToTheEndOfTeListView() {
        // Jumps without animation; with an empty adapter the position passed is -1.
        chatListView.setSelection(chatArrayAdapter.getCount() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed capture is handled; a cancelled one leaves the message list and the
        // radio state untouched.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK) {
            Uri videoUri = data.getData();
            // The local file path of the recording, later used for playback, the upload body and
            // resending.
            String videoPath = videoUri.getPath();
            try {
                // Duration and thumbnail are read first; if either throws, no message is created,
                // the error is only printed, and the view is still reset below.
                int duration = MediaUtil.getMediaDuration(videoPath);
                String videoThumbnailPath = MediaUtil.extractVideoThumbnail(ChatMainActivity.this, videoPath);

                String currentTime = formatDate.format(new Date());
                String uuid = generateUUID();
                ChatMessage chatMessage = new ChatMessage(
                        "",
                        ChatMessage.MessageType.VIDEO,
                        "",
                        currentTime,
                        userId,
                        "user",
                        uuid,
                        true);
                chatMessage.setMediaLength(duration);
                chatMessage.setMediaPath(videoPath);
                chatMessage.setThumbnailPath(videoThumbnailPath);
                // Stored and listed before the upload, with the local media and thumbnail paths,
                // so it can be played and resent from this device.
                handleAfterMsgSendToSever(chatMessage);
                outGoingChatMessages.put(uuid, chatMessage);

                DtoSendMediaMessage dtoSendMediaMessage = new DtoSendMediaMessage();
                // The DTO's text field carries the local file path, not message text.
                dtoSendMediaMessage.setText(videoPath);
                dtoSendMediaMessage.setTs(currentTime);
                dtoSendMediaMessage.setDuration(duration);
                dtoSendMediaMessage.setThumbnail(videoThumbnailPath);
                invokeSendMediaMessageRequest(chatMessage, dtoSendMediaMessage, uuid, ChatMessage.MessageType.VIDEO);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // RESET VIEW
            textRadioButton.setChecked(true);
            scrollToTheEndOfTeListView();
        }

    }

    @Override
    public void onBackPressed() {
        // Clears the unread flag on the way back to the dashboard.
        UserSession.getInstance().setHasUnreadMessages(false);
        backToDashboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting without delay runs the first poll at once; the runnable then repeats itself.
        handler.post(runnableCode);
        textInputEditText.clearFocus();

        // Sets the controls from connectivity at resume time; handleNoConnection and
        // handleConnected keep them in step afterwards.
        if (this.isOnline()) {
            textInputEditText.setEnabled(true);
            sendButton.setEnabled(true);
            radioGroup.setEnabled(true);
            textRadioButton.setEnabled(true);
            audioRadioButton.setEnabled(true);
            videoRadioButton.setEnabled(true);
        } else {
            textInputEditText.setEnabled(false);
            sendButton.setEnabled(false);
            radioGroup.setEnabled(false);
            textRadioButton.setEnabled(false);
            audioRadioButton.setEnabled(false);
            videoRadioButton.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this the runnable would keep polling while the screen is not visible.
        handler.removeCallbacks(runnableCode);
    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request request, Response response) {
        super.onCompleteServiceRequest(statusCode, requestCode, request, response);
        switch (requestCode) {
            // After each successful poll, the newest stored message is marked read on the server.
            case Constants.SERVICE_REQUEST_PREVIOUS_MESSAGES:
                handlePreviousMessagesResponse(statusCode, response);
                invokeMarkMessageRead();
                break;
            case Constants.SERVICE_REQUEST_SEND_MESSAGE:
                handleSendMessageResponse(statusCode, request, response);
                break;
            case Constants.SERVICE_REQUEST_SEND_AUDIO_MESSAGE:
            case Constants.SERVICE_REQUEST_SEND_VIDEO_MESSAGE:
                handleSendMediaMessageResponse(statusCode, request, response);
                break;
            case Constants.SERVICE_REQUEST_GET_AUDIO_URL:
            case Constants.SERVICE_REQUEST_GET_VIDEO_URL:
            case Constants.SERVICE_REQUEST_GET_VIDEO_IMAGE_URL:
                handleGetMediaURLResponse(statusCode, requestCode, request, response);
                break;
            case Constants.SERVICE_REQUEST_GET_MEDIA:
                handleGetMediaResponse(statusCode, request, response);
                break;
            case Constants.SERVICE_REQUEST_OLDER_MESSAGES:
                handleOlderMessageResponse(statusCode, response);
                // The spinner stops for every reply that reaches this switch.
                mSwipeRefresh.setRefreshing(false);
                break;
        }
    }

    private void handleOlderMessageResponse(int statusCode, Response response) {
        // Set before any add or notify so that every data-set change during this handler makes the
        // observer jump to the top.
        isOlderMessageCall = true;
        if (statusCode == 200) {
            Object result = response.getResult();
            if (result instanceof DtoPreviousMessagesResponse[]) {
                DtoPreviousMessagesResponse[] previousMessagesResponses = response.getResult(DtoPreviousMessagesResponse[].class);
                // An empty page skips all work; the flag is still cleared at the end.
                if (previousMessagesResponses.length > 0) {
                    List<ChatMessage> chatMessageList = ChatMessageHelper.getChatMessageList(previousMessagesResponses);
                    boolean isSuccess = false;
                    if (chatMessageList.size() != 0) {
                        for (int i = 0; i < chatMessageList.size(); i++) {
                            ChatMessage message = chatMessageList.get(i);
                            // ONLY ADD IF THE MSSSAGE ID DOES NOT EXIST IN THE DB, UPDATE OTHERWISE
                            if (!databaseHelper.messageExists(message)) {
                                // isSuccess latches: once any insert returns true it stays true,
                                // e.g. inserts returning true then false leave it true, so one
                                // successful insert is enough to refresh the list.
                                if (databaseHelper.addMessage(message) || isSuccess)
                                    isSuccess = true;
                                else
                                    isSuccess = false;
                                // Position 0 places older messages at the top of the list instead
                                // of after the newest ones.
                                chatArrayAdapter.add(message, 0);
                                // request the thumbnail of video messages
                                if (message.getMessageType() == ChatMessage.MessageType.VIDEO) {
                                    // The video is registered under its UUID so the thumbnail
                                    // download chain, which only carries the UUID, can find it
                                    // again.
                                    outGoingChatMessages.put(message.getUUID(), message);
                                    invokeGetVideoImageUrl(message.getUUID(), message.getMessageId());
                                }
                            } else {
                                // An existing message is only updated in the database here; its
                                // list row is not replaced.
                                databaseHelper.updateMessage(message);
                            }
                        }
                    }
                    if (isSuccess) {
                        // Runs while the flag is still true, so the observer selects row 0; the
                        // posted selection repeats it after the list has laid out.
                        chatArrayAdapter.notifyDataSetChanged();
                        chatListView.clearFocus();
                        chatListView.post(new Runnable() {
                            @Override
                            public void run() {
                                // maybe we need an scroll to position parameter
                                chatListView.setSelection(0);
                            }
                        });
                        isOlderMessageCall = false;
                    }
                }
            }
        }
        // Cleared whatever the reply held, so later changes scroll to the newest message again.
        isOlderMessageCall = false;
    }

    /**
     * Handles a poll reply: new messages are appended at the end of the list and, since the flag
     * stays false, the observer scrolls to the newest.
     */
    private void handlePreviousMessagesResponse(int statusCode, Response response) {
        if (statusCode == 200) {
            Object result = response.getResult();
            if (result instanceof DtoPreviousMessagesResponse[]) {
                DtoPreviousMessagesResponse[] previousMessagesResponses = response.getResult(DtoPreviousMessagesResponse[].class);
                if (previousMessagesResponses.length > 0) {
                    List<ChatMessage> chatMessageList = ChatMessageHelper.getChatMessageList(previousMessagesResponses);
                    boolean isSuccess = false;
                    if (chatMessageList.size() != 0) {
                        for (int i = 0; i < chatMessageList.size(); i++) {
                            ChatMessage message = chatMessageList.get(i);
                            // ONLY ADD IF THE MSSSAGE ID DOES NOT EXIST IN THE DB, UPDATE OTHERWISE
                            if (!databaseHelper.messageExists(message)) {
                                if (databaseHelper.addMessage(message) || isSuccess)
                                    isSuccess = true;
                                else
                                    isSuccess = false;
                                chatArrayAdapter.add(message);
                                // request the thumbnail of video messages
                                if (message.getMessageType() == ChatMessage.MessageType.VIDEO) {
                                    outGoingChatMessages.put(message.getUUID(), message);
                                    invokeGetVideoImageUrl(message.getUUID(), message.getMessageId());
                                }
                            } else {
                                databaseHelper.updateMessage(message);
                            }
                        }
                    }
                    // The list refreshes only when at least one insert succeeded; updates to
                    // existing messages do not trigger it.
                    if (isSuccess)
                        chatArrayAdapter.notifyDataSetChanged();
                }
            }
        }
        // Dismissed for every status that reaches this handler.
        dimissConnectingMessage();
    }

    private void handleSendMessageResponse(int statusCode, Request request, Response response) {
        if (statusCode == 200) {
            Object result = response.getResult();
            // The request code guarantees this is the SendMessageRequest built in
            // invokeSendMessageRequest, which holds the message's client UUID.
            String uuid = ((SendMessageRequest) request).getMessageUUID();
            // The entry is removed whatever the result, so a retry must put the message back, as
            // onResendMessageTask does.
            ChatMessage chatMessage = outGoingChatMessages.remove(uuid);

            if (result instanceof DtoSendMessageResponse) {
                DtoSendMessageResponse sendMessageResponse = response.getResult(DtoSendMessageResponse.class);
                Log.d(TAG, "message id " + sendMessageResponse.getMessageId() + " sent.");
                String messageId = sendMessageResponse.getMessageId();
                // Attaching the server id and passing through the update branch writes the id to
                // the database and replaces the list row.
                chatMessage.setMessageId(messageId);
                handleAfterMsgSendToSever(chatMessage);
            } else if (result instanceof DtoError) {
                handleSendMessageFailure(response, chatMessage);
            }
        }
        dimissConnectingMessage();
        chatArrayAdapter.notifyDataSetChanged();
    }

    private void handleSendMediaMessageResponse(int statusCode, Request request, Response response) {
        if (statusCode == 200) {
            Object result = response.getResult();
            String uuid = ((SendMediaMessageRequest) request).getMessageUUID();
            ChatMessage chatMessage = outGoingChatMessages.remove(uuid);
            // The sending flag is cleared before the result type is checked, so the upload spinner
            // stops on both success and error.
            chatMessage.setSending(false);

            // Audio and video uploads are both read as DtoSendAudioMessageResponse.
            if (result instanceof DtoSendAudioMessageResponse) {
                DtoSendAudioMessageResponse sendAudioMessageResponse = response.getResult(DtoSendAudioMessageResponse.class);
                Log.d(TAG, "message id " + sendAudioMessageResponse.getMessageId() + " sent.");
                String messageId = sendAudioMessageResponse.getMessageId();
                chatMessage.setMessageId(messageId);
                handleAfterMsgSendToSever(chatMessage);
            } else if (result instanceof DtoError) {
                handleSendMessageFailure(response, chatMessage);
            }
        }

        dimissConnectingMessage();
        chatArrayAdapter.notifyDataSetChanged();
    }

    private void handleSendMessageFailure(Response response, ChatMessage chatMessage) {
        // The error text is only logged; the message stays in the database and the list, flagged
        // as unsent, instead of being removed.
        DtoError errorResult = response.getResult(DtoError.class);
        Log.d(TAG, errorResult.getMessage());
        chatMessage.setMessageSend(false);
        handleAfterMsgSendToSever(chatMessage);
        chatArrayAdapter.notifyDataSetChanged();
    }

    private void handleGetMediaURLResponse(int statusCode, int requestCode, Request request, Response response) {
        if (statusCode == 200) {
            Object result = response.getResult();
            String uuid = null;
            // Audio and video lookups use GetMediaUrlRequest, thumbnail lookups
            // GetVideoImageUrlRequest; both carry the UUID of the waiting message.
            if (request instanceof GetMediaUrlRequest) {
                uuid = ((GetMediaUrlRequest) request).getMessageUUID();
            }
            if (request instanceof GetVideoImageUrlRequest) {
                uuid = ((GetVideoImageUrlRequest) request).getMessageUUID();
            }

            // Returns early, skipping the connecting-message dismissal at the end.
            if (uuid == null) return;
            if (result instanceof DtoGetMediaUrlResponse) {
                DtoGetMediaUrlResponse getMediaUrlResponse = response.getResult(DtoGetMediaUrlResponse.class);
                // The request code decides the media type, and the type later decides whether the
                // downloaded file fills the thumbnail or the media path. The map entry stays in
                // place for the download step.
                switch (requestCode) {
                    case Constants.SERVICE_REQUEST_GET_AUDIO_URL:
                        invokeGetMedia(uuid, MediaUtil.MediaType.audio, getMediaUrlResponse.getUrl());
                        break;
                    case Constants.SERVICE_REQUEST_GET_VIDEO_URL:
                        invokeGetMedia(uuid, MediaUtil.MediaType.video, getMediaUrlResponse.getUrl());
                        break;
                    case Constants.SERVICE_REQUEST_GET_VIDEO_IMAGE_URL:
                        invokeGetMedia(uuid, MediaUtil.MediaType.image, getMediaUrlResponse.getUrl());
                        break;
                }
            } else if (result instanceof DtoError) {
                // On an error reply the entry is dropped and no download is started.
                ChatMessage chatMessage = outGoingChatMessages.remove(uuid);
                Log.d(TAG, "fail to download media url for type "
                        + chatMessage.getMessageType().toString() + " , message id " + chatMessage.getMessageId());
            }
        }
        dimissConnectingMessage();
    }

    private void handleGetMediaResponse(int statusCode, Request request, Response response) {
        // The request carries the UUID, the media type and the local target path chosen in
        // invokeGetMedia.
        String uuid = ((GetMediaRequest) request).getMessageUUID();
        MediaUtil.MediaType mediaType = ((GetMediaRequest) request).getMediaType();
        String filePath = ((GetMediaRequest) request).getFilePath();
        ChatMessage chatMessage = outGoingChatMessages.remove(uuid);
        // The downloading flag is cleared on success and on failure alike.
        chatMessage.setDownloading(false);
        if (statusCode == 200) {
            // An image is the thumbnail of a video message; audio and video files become the
            // playable media path.
            if (mediaType == MediaUtil.MediaType.image)
                chatMessage.setThumbnailPath(filePath);
            else
                chatMessage.setMediaPath(filePath);
            handleAfterMsgSendToSever(chatMessage);
        } else {
            // Any status other than 200 ends here, including the StatusCode.EXCEPTION passed from
            // complete.
            Toast.makeText(this, "Fail to download media, please try again later.", Toast.LENGTH_LONG).show();
        }
        chatArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Both checks run, so a request holding both a 200 and a 103 response is handled twice. Only
     * these two statuses reach this point; the handlers are always called with status 200 from
     * here, except the download handler, which also gets the 103 of a failed download.
     */
    @Override
    public void complete(Request request) {
        Response response;
        // check for success response
        response = request.getResponse(200);
        if (response != null) {
            onCompleteServiceRequest(200, request.getRequestCode(), request, response);
        }
        // check for a failed request carrying an exception
        response = request.getResponse(StatusCode.EXCEPTION);
        if (response != null) {
            // For this status the response's result is the thrown exception itself.
            Exception exception = (Exception) response.getResult();
            exception.printStackTrace();
            dimissConnectingMessage();
            // With no reply, the older-page spinner stops, a send or upload is marked unsent so
            // it can be resent, and a download can be tried again.
            switch (request.getRequestCode()) {
                case Constants.SERVICE_REQUEST_SEND_MESSAGE:
                    handleSendFailure(((SendMessageRequest) request).getMessageUUID());
                    break;
                case Constants.SERVICE_REQUEST_SEND_AUDIO_MESSAGE:
                case Constants.SERVICE_REQUEST_SEND_VIDEO_MESSAGE:
                    handleSendFailure(((SendMediaMessageRequest) request).getMessageUUID());
                    break;
                case Constants.SERVICE_REQUEST_GET_AUDIO_URL:
                case Constants.SERVICE_REQUEST_GET_VIDEO_URL:
                    // A failed audio or video URL lookup drops the map entry and clears the
                    // downloading flag so the download control can be used again.
                    outGoingChatMessages.remove(((GetMediaUrlRequest) request).getMessageUUID()).setDownloading(false);
                    chatArrayAdapter.notifyDataSetChanged();
                    break;
                case Constants.SERVICE_REQUEST_GET_MEDIA:
                    // Passing the non-200 status makes the handler clear the flag and show the
                    // retry toast.
                    handleGetMediaResponse(StatusCode.EXCEPTION, request, response);
                    break;
                case Constants.SERVICE_REQUEST_OLDER_MESSAGES:
                    mSwipeRefresh.setRefreshing(false);
                    break;
            }
        }
    }

    /**
     * Marks the message as neither sending nor sent and writes that through the update path, so
     * the row shows it as failed.
     */
    private void handleSendFailure(String uuid) {
        ChatMessage chatMessage = outGoingChatMessages.remove(uuid);
        chatMessage.setSending(false);
        chatMessage.setMessageSend(false);
        handleAfterMsgSendToSever(chatMessage);
        chatArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the message to the DB and the list if it is new, otherwise updates both.
     */
    private void handleAfterMsgSendToSever(ChatMessage chatMessage) {
        // The adapter decides between insert and update; a message shown at send time is already
        // contained, so its reply takes the update branch.
        if (!chatArrayAdapter.containsModel(chatMessage)) {
            // The list only gains the message if the database insert succeeds, which keeps list
            // and database in step.
            if (databaseHelper.addMessage(chatMessage)) {
                String localDateTimeStamp = "";
                try {
                    // Parses and re-formats with the same UTC formatter, so a valid timestamp
                    // comes out unchanged; on a ParseException the timestamp becomes the empty
                    // string. The database row was already written with the original value.
                    Date date = formatDate.parse(chatMessage.getTimeStamp());
                    localDateTimeStamp = formatDate.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                chatMessage.setTimeStamp(localDateTimeStamp);
                chatArrayAdapter.add(chatMessage);
                chatArrayAdapter.notifyDataSetChanged();
            }
        } else {
            // The list row is replaced only when the database update succeeds and the adapter
            // finds the message; getPosition returns -1 when it does not.
            if (databaseHelper.updateEntry(chatMessage)) {
                Log.d(TAG, "Update DB, UID: " + chatMessage.getUUID());
                int position = chatArrayAdapter.getPosition(chatMessage);
                if (position != -1) {
                    chatArrayAdapter.replace(chatMessage, position);
                    chatArrayAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * PUBLIC INTERFACE METHODS TO HANDLE FROM ADAPTER
     */

    @Override
    public void showAlertDialog(final ChatMessage chatMessage) {
        // Offers resend or delete for a message; the title is left empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setMessage(getResources().getString(R.string.dialog_message))
                .setPositiveButton(getResources().getString(R.string.resend), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onResendMessageTask(chatMessage);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onDeleteMessageTask(chatMessage);
                    }
                });
        builder.create().show();
    }

    public void onResendMessageTask(final ChatMessage chatMessage) {
        // Flags the message as sent again and re-registers it under the same UUID so the reply
        // handlers can find it.
        chatMessage.setMessageSend(true);
        chatArrayAdapter.notifyDataSetChanged();

        Log.d("Resent click:", "uid: " + chatMessage.getUUID());
        outGoingChatMessages.put(chatMessage.getUUID(), chatMessage); // saves message in case needs to try again if not online
        // Every type other than VIDEO and AUDIO is resent as text.
        if (chatMessage.getMessageType() != ChatMessage.MessageType.VIDEO
                && chatMessage.getMessageType() != ChatMessage.MessageType.AUDIO) {
            DtoSendMessage dtoSendMessage = new DtoSendMessage();
            dtoSendMessage.setText(chatMessage.getMessageText());
            dtoSendMessage.setTs(chatMessage.getTimeStamp()); // maybe this should be upload again with the new timestamp
            invokeSendMessageRequest(dtoSendMessage, chatMessage.getUUID());
        } else {
            // Media resends take a fresh timestamp, while text resends keep the original one.
            String currentTime = formatDate.format(new Date());
            DtoSendMediaMessage dtoSendMediaMessage = new DtoSendMediaMessage();
            dtoSendMediaMessage.setText(chatMessage.getMediaPath());
            dtoSendMediaMessage.setTs(currentTime);
            dtoSendMediaMessage.setDuration(chatMessage.getMediaLength());
            dtoSendMediaMessage.setThumbnail(chatMessage.getThumbnailPath());

            // invokeSendMediaMessageRequest picks the audio or video endpoint from the type and
            // sets the sending flag.
            invokeSendMediaMessageRequest(chatMessage, dtoSendMediaMessage, chatMessage.getUUID(), chatMessage.getMessageType());
        }
    }

    public void onDeleteMessageTask(final ChatMessage chatMessage) {
        Log.d("Delete click:", "uid: " + chatMessage.getUUID());
        // The database row is found by UUID; if the delete fails the list keeps the message.
        if (databaseHelper.deleteEntry(chatMessage.getUUID())) {
            Log.d(TAG, "Delete Msg: " + chatMessage.getUUID());
            chatArrayAdapter.remove(chatMessage);
            chatArrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadAudioButton(ChatMessage chatMessage) {
        // The flag shows progress at once; the map entry lives until the file is downloaded or a
        // step fails.
        chatMessage.setDownloading(true);
        chatArrayAdapter.notifyDataSetChanged();
        outGoingChatMessages.put(chatMessage.getUUID(), chatMessage);
        // Starts a chain: URL lookup, then handleGetMediaURLResponse, then invokeGetMedia, then
        // handleGetMediaResponse, which stores the local path.
        invokeGetMediaUrlRequest(chatMessage.getUUID(), chatMessage.getMessageId(), chatMessage.getMessageType());
    }

    @Override
    public void onPlayVideoButton(ChatMessage chatMessage){
        // Plays the local file; nothing is downloaded here.
        Intent playVideoIntent = new Intent(this, PlayVideoActivity.class);
        playVideoIntent.putExtra(PlayVideoActivity.VIDEO_PATH, chatMessage.getMediaPath());
        startActivity(playVideoIntent);
    }

    @Override
    public void onAudioControlButton(AudioPlayerControl audioPlayerControl, ChatMessage chatMessage) {
        this.handleMediaPlayBack(audioPlayerControl, chatMessage.getMediaPath(), chatMessage.getMediaLength());
    }

    private void handleMediaPlayBack(AudioPlayerControl audioPlayerControl, String mediaPath, int length) {
        // Three cases: the control playing with audio active stops and discards playback; the
        // control idle with the player free starts playback; the control idle while another clip
        // plays does nothing.
        if (audioPlayerControl.getState() == AudioPlayerControl.State.playing) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stopPlaying();
                audioPlayerControl.stopPlaying();
                audioPlayer.discardPlayback();
            }
        } else {
            if (!audioPlayer.isPlaying()) {
                // On completion the player is discarded; the control is not touched here.
                audioPlayer.startPlaying(mediaPath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        audioPlayer.discardPlayback();
                    }
                });
                audioPlayerControl.startPlaying(length);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RECORD_AUDIO_PERMISSION: {
                // An empty grantResults, as after an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    displayAudioInputLayout();
                else
                    Toast.makeText(this, "Permission Require for recording audio", Toast.LENGTH_LONG).show();
                return;
            }
            case RECORD_VIDEO_PERMISSION: {
                // Two permissions are requested, but only the first result, CAMERA, is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakeVideoIntent();
                }
                else
                    Toast.makeText(this, "Permission Require for recording audio", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    @Override public void onAudioRecordButton(AudioInputView audioInputView) {
        // Recording start and stop are delegated to the state manager.
        audioStateManager.record();
    }

    @Override public void onAudioStopRecordButton(AudioInputView audioInputView) {
        audioStateManager.stopRecording();
    }

    @Override public void onAudioReplayRecordButton(AudioInputView audioInputView) {
        // The replay button toggles: a tap while playing stops, otherwise the last recording
        // starts.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stopPlaying();
        } else {
            String filePath = audioStateManager.getLastRecordedAudioFilePath();
            // No completion listener is passed, so the player is not discarded when this playback
            // ends.
            audioPlayer.startPlaying(filePath, null);
        }
    }

    @Override
    public void onCancelSendButton(AudioInputView audioInputView) {
        // Discards both the recorded file state and any replay in progress.
        audioStateManager.discardLastRecording();
        audioPlayer.discardPlayback();
    }

    @Override
    public void onConfirmSendButton(AudioInputView audioInputView) {
        // stores audio message into database
        String filePath = audioStateManager.getLastRecordedAudioFilePath();
        // A zero duration only shows a dialog; the recording is kept, so the user can still cancel
        // or record again.
        int duration = MediaUtil.getMediaDuration(filePath);
        if (duration == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("").setMessage(getResources().getString(R.string.duration_zero))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        // The button only closes the dialog.
                        public void onClick(DialogInterface dialog, int id) { }
                    });
            builder.create().show();
        } else {
            String currentTime = formatDate.format(new Date());
            String uuid = generateUUID();
            ChatMessage chatMessage = new ChatMessage(
                    "",
                    ChatMessage.MessageType.AUDIO,
                    "",
                    currentTime,
                    userId,
                    "user",
                    uuid,
                    true);
            chatMessage.setMediaLength(duration);
            chatMessage.setMediaPath(filePath);
            handleAfterMsgSendToSever(chatMessage);
            outGoingChatMessages.put(uuid, chatMessage); // saves message in case needs to try again if not online

            DtoSendMediaMessage dtoSendMediaMessage = new DtoSendMediaMessage();
            dtoSendMediaMessage.setText(filePath);
            dtoSendMediaMessage.setTs(currentTime);
            // No thumbnail is set for audio.
            dtoSendMediaMessage.setDuration(duration);

            this.invokeSendMediaMessageRequest(chatMessage, dtoSendMediaMessage, uuid, ChatMessage.MessageType.AUDIO);
            // Resets the recorder only after the upload has been dispatched with the file path.
            audioStateManager.reset();
            audioPlayer.discardPlayback();
            // hide audio input and show text input
            textRadioButton.setChecked(true);
            // Called directly because setChecked above does not fire the click listener that would
            // switch the input areas.
            selectedTextInputOption();
            scrollToTheEndOfTeListView();
        }

    }

    /**
     * PRIVATE METHOD TO HANDLE CLICK ON THE MAIN VIEWS
     */

    private void selectedTextInputOption() {
        textTopArea.setVisibility(View.VISIBLE);
        audioTopArea.setVisibility(View.GONE);
        audioInputView.setVisibility(View.GONE);
    }

    private void selectCameraCaptureOption() {
        // Video needs both camera and storage permission; if either is missing, both are requested
        // under RECORD_VIDEO_PERMISSION.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheckStorage == PackageManager.PERMISSION_GRANTED) {
            dispatchTakeVideoIntent();

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RECORD_VIDEO_PERMISSION);
        }
    }


    private void dispatchTakeVideoIntent() {
        // The capture result returns to onActivityResult under REQUEST_VIDEO_CAPTURE; the front
        // camera and 480p quality are fixed here.
        new MaterialCamera(this)
                .showPortraitWarning(false)
                .defaultToFrontFacing(true)
                .qualityProfile(CamcorderProfile.QUALITY_480P)
                .countdownMillis(90000) // Set the video duration to 90 seconds
                .saveDir(MediaUtil.getMediaDirectory(this, MediaUtil.MediaType.video))
                .start(REQUEST_VIDEO_CAPTURE);
    }

    private void selectedAudioInputOption() {
        // Without RECORD_AUDIO, the audio layout is only shown once onRequestPermissionsResult
        // reports the grant.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            this.displayAudioInputLayout();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_AUDIO_PERMISSION);
        }

    }

    private void displayAudioInputLayout() {
        textTopArea.setVisibility(View.GONE);
        audioTopArea.setVisibility(View.VISIBLE);
        audioInputView.setVisibility(View.VISIBLE);
    }

    /**
     * PRIVATE METHODS TO HANDLE SERVICES REQUEST WITH SERVER
     */

    private void invokeOlderMessageRequest() {
        // Example: roomId 7 and oldest message id "m10" give "/api/v1/messages/search/7/m10/-30".
        String url = "/api/v1/messages/search/{room_id}/{message_id}/{count}";
        ChatMessage chatMessage = databaseHelper.getOldestMessage();
        // With nothing stored there is no anchor id, so the spinner stops without a request.
        if (chatMessage == null) {
            mSwipeRefresh.setRefreshing(false);
        } else {
            PreviousMessagesRequest request = new PreviousMessagesRequest();
            url = url.replace("{room_id}", String.valueOf(roomId));
            url = url.replace("{count}", String.valueOf(-30));
            url = url.replace("{message_id}", chatMessage.getMessageId());

            request.setMethod("GET");
            // The second generateUrl call only produces the string for the log line.
            request.generateUrl("https://api.chatservice.example", url);
            Log.d(TAG, request.generateUrl("https://api.chatservice.example", url));
            makeServiceRequest(request, Constants.SERVICE_REQUEST_OLDER_MESSAGES);
        }
    }

    private void invokeMarkMessageRead() {
        // GET THE LAST MESSAGE AND MARK IT AS READ
        ChatMessage chatMessage = databaseHelper.getLastMessage();
        if(chatMessage!= null) {
            String last = chatMessage.getMessageId() + " : " + chatMessage.getMessageText();
            MarkMessageReadRequest request = new MarkMessageReadRequest();
            String url = "/api/v1/messages/readchatmessages/{room_id}/{message_id}";
            url = url.replace("{room_id}", String.valueOf(roomId));
            url = url.replace("{message_id}", chatMessage.getMessageId());
            request.setMethod("GET");
            request.generateUrl("https://api.chatservice.example", url);
            Log.d(TAG, request.generateUrl("https://api.chatservice.example", url));
            makeServiceRequest(request, Constants.SERVICE_REQUEST_MARK_MESSAGE_READ);
        }
    }

    private void invokePreviousMessageRequest() {
        // in case you don't have any messages from the provider
        String url;
        // Anchors the poll on the newest provider message.
        ChatMessage chatMessage = databaseHelper.getLastProviderMessage();
        // With no such message or id the path asks for 30 messages, e.g. ".../search/7/30";
        // otherwise it is built from that id and 0, e.g. ".../search/7/m42/0".
        if (chatMessage == null || chatMessage.getMessageId() == null)
            url = "/api/v1/messages/search/{room_id}/30";
        else
            url = "/api/v1/messages/search/{room_id}/"
                    + chatMessage.getMessageId() + "/0";

        PreviousMessagesRequest request = new PreviousMessagesRequest();
        url = url.replace("{room_id}", String.valueOf(roomId));
        request.setMethod("GET");
        request.generateUrl("https://api.chatservice.example", url);
        Log.d(TAG, request.generateUrl("https://api.chatservice.example", url));
        makeServiceRequest(request, Constants.SERVICE_REQUEST_PREVIOUS_MESSAGES);
    }

    private void invokeSendMessageRequest(DtoSendMessage dto, String messageClientId) {
        // The client id goes with the request so the reply can be matched to the local message.
        SendMessageRequest request = new SendMessageRequest(dto, messageClientId);
        String url = "/api/v1/messages/{room_id}";
        url = url.replace("{room_id}", String.valueOf(roomId));
        request.setMethod("POST");
        request.generateUrl("https://api.chatservice.example", url);
        makeServiceRequest(request, Constants.SERVICE_REQUEST_SEND_MESSAGE);
    }

    private void invokeSendMediaMessageRequest(ChatMessage msg, DtoSendMediaMessage dto,
                                               String messageClientId, ChatMessage.MessageType messageType) {
        // Set for first sends and resends alike; cleared in the media response handler and in
        // handleSendFailure.
        msg.setSending(true);
        String url;
        int code;
        // Any type other than AUDIO uses the video endpoint and request code.
        if (messageType == ChatMessage.MessageType.AUDIO) {
            url = "/api/v1/saveaudio/{room_id}";
            code = Constants.SERVICE_REQUEST_SEND_AUDIO_MESSAGE;
        } else {
            url = "/api/v1/savevideo/{room_id}";
            code = Constants.SERVICE_REQUEST_SEND_VIDEO_MESSAGE;
        }
        SendMediaMessageRequest request = new SendMediaMessageRequest(dto, messageClientId, messageType);

        url = url.replace("{room_id}", String.valueOf(roomId));
        request.setMethod("POST_FORM");
        request.generateUrl("https://api.chatservice.example", url);
        makeServiceRequest(request, code);
    }

    private void invokeGetMediaUrlRequest(String messageUUID, String messageId, ChatMessage.MessageType messageType) {
        String url;
        int code;
        if (messageType == ChatMessage.MessageType.AUDIO) {
            url = "/api/v1/getaudiourl/{room_id}/{message_id}";
            code = Constants.SERVICE_REQUEST_GET_AUDIO_URL;
        } else {
            url = "/api/v1/getvideourl/{room_id}/{message_id}";
            code = Constants.SERVICE_REQUEST_GET_VIDEO_URL;
        }
        // The request keeps the UUID so handleGetMediaURLResponse can find the waiting message.
        GetMediaUrlRequest request = new GetMediaUrlRequest(messageUUID);

        // Example: roomId 7, message id "m42" and AUDIO give "/api/v1/getaudiourl/7/m42".
        url = url.replace("{room_id}", String.valueOf(roomId)).replace("{message_id}", messageId);
        request.setMethod("GET");
        request.generateUrl("https://api.chatservice.example", url);
        makeServiceRequest(request, code);
    }

    private void invokeGetVideoImageUrl(String uuid, String messageId) {
        GetVideoImageUrlRequest request = new GetVideoImageUrlRequest();
        request.setMessageUUID(uuid);
        String url = "/api/v1/getvideoimageurl/{room_id}/{message_id}";

        url = url.replace("{room_id}", String.valueOf(roomId)).replace("{message_id}", messageId);
        request.setMethod("GET");
        request.generateUrl("https://api.chatservice.example", url);
        makeServiceRequest(request, Constants.SERVICE_REQUEST_GET_VIDEO_IMAGE_URL);
    }

    private void invokeGetMedia(String messageUUID, MediaUtil.MediaType type, String urlString) {
        // Each download gets a new local file path for its media type.
        String filePath = MediaUtil.generateMediaFilePath(this, type);
        GetMediaRequest mediaRequest = new GetMediaRequest(messageUUID, type, filePath);
        mediaRequest.setMethod("GET");
        // The URL comes whole from the server's reply, so no base address is added.
        mediaRequest.generateUrl(urlString);
        // Runs in MediaRequestAsyncTask instead of makeServiceRequest; its result is handled under
        // SERVICE_REQUEST_GET_MEDIA.
        makeRequest(new MediaRequestAsyncTask(), mediaRequest, Constants.SERVICE_REQUEST_GET_MEDIA);
    }

    private String generateUUID() {
        // Random UUIDs serve as client ids, keys of outGoingChatMessages and database keys for
        // delete.
        return UUID.randomUUID().toString();
    }

    /**
     * ANDROID INDEX SERVICE METHODS
     */

    public Action getIndexApiAction() {
        // Describes this screen as a view action for the app-indexing API used in onStart and
        // onStop.
        Thing object = new Thing.Builder()
                .setName("ChatMain Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // ATTACH LISTENER TO HANDLE ANDROID INDEX SERVICE
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // DETACH LISTENER OF ANDROID INDEX SERVICE
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


    /**
     * Disables the input controls while there is no connection.
     */
    @Override
    public void handleNoConnection(NetworkRequest request, int requestCode) {
        // Mirrors the offline branch of onResume.
        super.handleNoConnection(request, requestCode);

        textInputEditText.setEnabled(false);
        sendButton.setEnabled(false);
        radioGroup.setEnabled(false);
        textRadioButton.setEnabled(false);
        audioRadioButton.setEnabled(false);
        videoRadioButton.setEnabled(false);
    }

    @Override
    public void handleConnected() {
        // Mirrors the online branch of onResume.
        super.handleConnected();

        textInputEditText.setEnabled(true);
        sendButton.setEnabled(true);
        radioGroup.setEnabled(true);
        textRadioButton.setEnabled(true);
        audioRadioButton.setEnabled(true);
        videoRadioButton.setEnabled(true);
    }

}
