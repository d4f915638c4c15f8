/*
 * Shows the chat of a live session: a message list, a text and emoji input panel, a pinned
 * message, a private-chat label, a blocked or disabled notice, and a hand-raise button. State
 * comes from the activity-scoped LiveSessionViewModel and ChatViewModel and from the
 * ChatSessionHolder singleton, so other screens of the same activity see the same values.
 * onCreateView builds the binding and the adapter first, then registers observers and listeners,
 * because every later callback reads chatFragmentBinding. Message inserts and removals arrive as a
 * Boolean LiveData and become adapter notifications, followed by either an auto-scroll or an
 * unread counter depending on the scroll position. Session metadata drives panel visibility: it is
 * read once at view creation, and for non-AntMedia sessions it is also observed afterwards. The
 * fields handRaiseAllowed, handRaiseVisible, unreadCount, newMessagesPending and scrolledUp are
 * shared between these callbacks.
 */
package app.live.room.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.alicia.hutmk.R
import co.classplus.app.data.model.antmedia.Messages
import co.classplus.app.data.model.hms.HMSMetaDataValues
import com.bumptech.glide.Glide
import com.example.app.core.analytics.tracker.AnalyticsTracker
import com.example.app.databinding.ChatFragmentBinding
import app.live.events.ChatDisabledEvent
import app.live.events.ChatEnabledEvent
import app.live.chat.MessageDirection
import app.live.session.HandRaiseEvent
import com.example.app.ui.antmedia.ui.session.adapter.ChatRVAdapter
import app.live.session.chat.ChatSessionHolder
import app.live.session.sdk.MessageSender
import app.live.session.viewmodel.ChatViewModel
import app.live.session.viewmodel.LiveSessionViewModel
import app.ui.common.utils.CommonUtils
import com.example.app.ui.live.events.ChatOptionClickEvents
import app.utils.AppLogger
import app.utils.DateFormatter
import app.utils.DimenUtils
import com.vanniktech.emoji.EmojiPopup
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds no arguments of its own; newInstance builds a bare instance and all data is read from
 * activity-scoped view models and ChatSessionHolder.
 */
class ChatFragment : Fragment() {

    /**
     * Lazy, so requireActivity runs on first access, after the fragment is attached; the provider
     * returns the instance the hosting activity already owns.
     */
    private val sessionViewModel: LiveSessionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }

    /**
     * Assigned in onCreate, which runs before onCreateView, so the data binding layout receives
     * the same activity-scoped instance.
     */
    private lateinit var chatViewModel: ChatViewModel
    /**
     * Assigned in onCreateView; any method reached before that throws on access, which is why
     * showHandRaiseIcon checks isInitialized first.
     */
    private lateinit var chatFragmentBinding: ChatFragmentBinding
    private lateinit var emojiPopup: EmojiPopup
    /**
     * Counts messages inserted while newMessagesPending is true; it is reset to 0 only when the
     * scroll listener finds the last message fully visible.
     */
    private var unreadCount = 0
    /**
     * True while the list was left resting above the last message; onMessageInserted then counts
     * the message instead of scrolling to it.
     */
    private var newMessagesPending: Boolean = false
    /**
     * Set by onMessageInserted when it auto-scrolls; while true, the scroll listener does not show
     * the new-chats button for an intermediate position, and it clears once the bottom is reached.
     */
    private var scrolledUp: Boolean = false
    /**
     * Read only by updateSendButton to decide between the send and hand-raise buttons; several
     * metadata paths write it, and updateHandRaiseState has the final say.
     */
    private var handRaiseAllowed: Boolean = false

    /**
     * True while ibHandRaise shows the default hand icon with padding; false while it shows a
     * request or accepted icon that needs zero padding.
     */
    private var handRaiseVisible = true

    companion object {
        /**
         * Takes no arguments, so the fragment rebuilds all of its state from shared objects after
         * recreation.
         */
        fun newInstance(): ChatFragment {
            return ChatFragment()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses requireActivity rather than this fragment as the store owner, so the chat view
        // model outlives this fragment and is shared with the activity.
        chatViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        chatFragmentBinding = ChatFragmentBinding.inflate(
            inflater, container, false
        )
        // Setting lifecycleOwner lets LiveData bound in the layout update only while the view
        // lifecycle is active.
        chatFragmentBinding.apply {
            viewModel = chatViewModel
            lifecycleOwner = viewLifecycleOwner
        }
        // The adapter is installed before the message observers are registered, so later insert
        // and remove notifications find an adapter.
        setUpRecyclerView()
        observeLiveData()
        setUpListeners()
        setUpEmojiPopup()
        // Restores the text saved in onPause; an empty draft leaves the field untouched.
        if (ChatSessionHolder.getDraftMessage().isNotEmpty()) chatFragmentBinding.messagePanel.etEmoji.setText(
            ChatSessionHolder.getDraftMessage()
        )
        // Applies the current metadata once for every session type; afterwards only non-AntMedia
        // sessions get further updates, through observeMetaData.
        applyPinnedChat(sessionViewModel.getSessionMetaData())

        // The close handler also collapses the chat when the fragment is still added.
        chatFragmentBinding.closeChatButton.setOnClickListener(this::onCloseClicked)

        // Registered here so the disabled notice and the message panel follow ChatSessionHolder's
        // chat-enabled LiveData.
        observeBlockedState()

        return chatFragmentBinding.root
    }

    /**
     * onPause has already saved the draft by this point, so the draft survives only while this
     * fragment instance lives, for example when only its view is recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        ChatSessionHolder.setDraftMessage("")
    }

    override fun onPause() {
        super.onPause()
        // An empty field is saved too, so a draft that was sent does not come back.
        ChatSessionHolder.setDraftMessage(chatFragmentBinding.messagePanel.etEmoji.text.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same click handler both expands and collapses the pinned text, tracking the current
        // state in the view's tag.
        chatFragmentBinding.readMore.setOnClickListener(::onReadMoreClicked)

        // Only tutors can dismiss a pinned message, because onPinnedCloseClicked changes the
        // pinned message for the whole session through pinChatMessage.
        if (sessionViewModel.isTutor()) {
            CommonUtils.show(chatFragmentBinding.icClosePinnedMessage)
            chatFragmentBinding.icClosePinnedMessage.setOnClickListener(::onPinnedCloseClicked)
        } else CommonUtils.hide(chatFragmentBinding.icClosePinnedMessage)

        // Once the intro has been shown, the view-model flag is cleared so metadata updates show
        // the message panel instead of the Got it card.
        if (sessionViewModel.getDataManager().isChatIntroShown()) {
            sessionViewModel.setChatIntroVisible(false)
        }
        // AntMedia sessions get no metadata observers; for them pinned and private-chat state
        // comes only from the one-time call in onCreateView.
        if (!sessionViewModel.isAntMediaSession()) {
            observeMetaData()
        }
        // Chooses between the message list, the empty placeholder and the first-time intro, based
        // on message count and the stored intro flag.
        updateEmptyState()
    }

    private fun observeLiveData() {
        // Both observers are bound to viewLifecycleOwner, so LiveData removes them when the view
        // is destroyed and no callback reaches a stale binding.
        ChatSessionHolder.getInstance().getChatDisabledLiveData().observe(viewLifecycleOwner, ::onChatDisabledChanged)

        // The Boolean value means true for an insert and false for a removal; positions are read
        // from ChatSessionHolder, not from the value.
        ChatSessionHolder.getInstance().getMessageUpdatesLiveData().observe(viewLifecycleOwner, ::onMessagesUpdated)
    }

    /**
     * Only delegates; it exists as the target of the posted runnable in postHmsValues.
     */
    private fun applyHmsValues(metadata: HMSMetaDataValues) {
        applyPinnedChat(metadata)

    }

    /**
     * Updates the pinned message, the private-chat label, and the adapter's blocked-user list from
     * one metadata snapshot. The tutor wording of the label is used here.
     */
    private fun applyPinnedChat(metadata: HMSMetaDataValues) {
        val pinnedChat = metadata.pinnedChat
        val message = pinnedChat.pinnedChatMessage
        // A null or empty message hides the whole pinned container, including the timestamp.
        if (message != null && message.isNotEmpty()) {
            chatFragmentBinding.pinnedChatMessage = pinnedChat.pinnedChatMessage
            val time = pinnedChat.timeStamp
            if (time != null) {
                // Values ending in AM or PM are shown as they are, e.g. "10:30 AM". Anything else
                // must be a numeric string, because toLong() throws NumberFormatException
                // otherwise; the number is formatted with TIME_FORMAT.
                chatFragmentBinding.pinnedTime = if (time.endsWith("PM") || time.endsWith("AM")) time else {
                    DateFormatter.formatTimestamp(time.toLong(), DateFormatter.TIME_FORMAT)
                }
                CommonUtils.show(chatFragmentBinding.tvTimeStamp)
            } else CommonUtils.hide(chatFragmentBinding.tvTimeStamp)
            CommonUtils.show(chatFragmentBinding.containerPinnedChats)
        } else {
            CommonUtils.hide(chatFragmentBinding.containerPinnedChats)
        }

        // A null status leaves both the view-model flag and the label unchanged; any value other
        // than PRIVATE_CHAT_ENABLED turns them off.
        if (metadata.privateChatStatus != null) {
            if (metadata.privateChatStatus == "PRIVATE_CHAT_ENABLED") {
                sessionViewModel.setPrivateChatEnabled(true)
                CommonUtils.show(chatFragmentBinding.containerPrivateChatLabel)
                chatFragmentBinding.privateChatText.text = getString(R.string.private_chat_label_text_for_tutor)
            } else {
                sessionViewModel.setPrivateChatEnabled(false)
                CommonUtils.hide(chatFragmentBinding.containerPrivateChatLabel)
            }
        }

        // The list may be null; it is passed to the adapter unchanged.
        updateAdapterBlockedUsers(metadata.blockedUserIds)

        // Runs after the status check, so a private chat session shows the label even when
        // privateChatStatus just hid it.
        if (sessionViewModel.isPrivateChatSession()) {
            AppLogger.d("ChatFragment", "observeChangeInSessionMetaDataValues: pcSession true")
            sessionViewModel.setPrivateChatEnabled(true)
            CommonUtils.show(chatFragmentBinding.containerPrivateChatLabel)
            chatFragmentBinding.privateChatText.text = getString(R.string.private_chat_label_text_for_tutor)
        }
    }

    /**
     * Defers applying the metadata to a later message on the main looper instead of running it
     * inside the observer callback.
     */
    private fun postHmsValues(metadata: HMSMetaDataValues) {
        Handler(Looper.getMainLooper()).post {
            applyHmsValues(metadata)
        }

    }

    /**
     * Restores the emoji glyph when the popup closes by any means, so the icon matches the closed
     * state.
     */
    private fun onEmojiKeyboardDismissed() {
        resetEmojiIcon()
    }

    private fun resetEmojiIcon() {
        chatFragmentBinding.messagePanel.ibEmoji.setImageResource(R.drawable.ic_liveclass_emoji_keyboard)
    }

    /**
     * Built from the root view and bound to etEmoji, so emojis picked in the popup are inserted
     * into the message field.
     */
    private fun setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder.fromRootView(chatFragmentBinding.root)
            .setOnEmojiPopupDismissListener { onEmojiKeyboardDismissed() }.build(
                chatFragmentBinding.messagePanel.etEmoji
            )
    }

    /**
     * Ignores updates once the fragment is detached from its activity.
     */
    private fun onChatDisabledChanged(isDisabled: Boolean) {

        if (isAdded) setInputDisabled(isDisabled)

    }

    /**
     * The touch listener below consumes events without calling performClick, hence the lint
     * suppression.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setUpListeners() {
        chatFragmentBinding.messagePanel.ibEmoji.setOnClickListener(this::onEmojiButtonClicked)

        // The expanded or collapsed state drives the header styling, the button sizes and the send
        // or hand-raise choice in onHeaderStateChanged.
        sessionViewModel.getChatExpandedLiveData().observe(viewLifecycleOwner, ::onHeaderStateChanged)

        // Hand-raise state is observed only for non-AntMedia sessions, matching the metadata
        // observers.
        if (!sessionViewModel.isAntMediaSession()) {
            sessionViewModel.getHandRaiseStatusLive().observe(viewLifecycleOwner, ::onHandRaiseStateChanged)
        }

        // On each scroll-state change, compares the last fully visible position with the message
        // count. Example with 10 messages: position 9 counts as the bottom, which hides both
        // badges and resets the counters. Position 6 with scrolledUp false shows the new-chats
        // button and sets newMessagesPending. With an empty list, size-1 is -1, which equals
        // NO_POSITION, so it also counts as the bottom.
        chatFragmentBinding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                if (linearLayoutManager != null) {
                    val currentPosition =
                        linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    Log.e("Current position is", currentPosition.toString())
                    if (ChatSessionHolder.getInstance().getMessages().size - 1 == currentPosition) {
                        chatFragmentBinding.newChatsButton.visibility = View.GONE
                        chatFragmentBinding.unreadCount.visibility = View.GONE
                        newMessagesPending = false
                        scrolledUp = false
                        unreadCount = 0
                    } else if (currentPosition < ChatSessionHolder.getInstance()
                            .getMessages().size && !scrolledUp
                    ) {
                        chatFragmentBinding.newChatsButton.visibility = View.VISIBLE
                        newMessagesPending = true
                    }

                }
            }
        })

        // Applies the current value now, because the LiveData observer only delivers once the view
        // lifecycle starts; a null value is skipped.
        ChatSessionHolder.getInstance().getChatDisabledLiveData().value?.let { setInputDisabled(it) }

        // Switches the send icon and the text colours between active and idle, then lets
        // updateSendButton choose between send and hand raise.
        chatFragmentBinding.messagePanel.etEmoji.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A non-empty field gets the active send icon and dark text; an emptied field
                    // gets the disabled icon and grey colours.
                    if (s?.length!! > 0) {
                        chatFragmentBinding.messagePanel.ibSend.setImageResource(R.drawable.ic_new_send_active)
                        // context is null once detached, in which case only the colours are
                        // skipped.
                        context?.let {
                            chatFragmentBinding.messagePanel.etEmoji.setHintTextColor(
                                ContextCompat.getColor(
                                    it, R.color.color_0A1629
                                )
                            )
                            chatFragmentBinding.messagePanel.etEmoji.setTextColor(
                                ContextCompat.getColor(
                                    it, R.color.color_0A1629
                                )
                            )
                        }
                    } else {
                        chatFragmentBinding.messagePanel.ibSend.setImageResource(R.drawable.ic_new_send_disabled)
                        context?.let {
                            chatFragmentBinding.messagePanel.etEmoji.setHintTextColor(
                                ContextCompat.getColor(
                                    it, R.color.colorGray
                                )
                            )
                            chatFragmentBinding.messagePanel.etEmoji.setTextColor(
                                ContextCompat.getColor(
                                    it, R.color.colorSecondaryText
                                )
                            )
                        }
                    }
                    // Passes emptiness rather than the text itself; clearing the field after a
                    // send arrives here as true.
                    onInputTextEmptyChanged(s.isEmpty())

                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        chatFragmentBinding.messagePanel.ibSend.setOnClickListener(::onSendClicked)

        chatFragmentBinding.newChatsButton.setOnClickListener(::onScrollToBottomClicked)

        // Both tap kinds report the tap to the view model; only a single tap also expands the
        // chat, and only for a student whose chat is not disabled.
        val gDetector =
            GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent?): Boolean {
                    AppLogger.d("@@LiveSessionActivity", "onDoubleTap: ${e?.action}")
                    sessionViewModel.onFragmentTapped("ChatFragment")
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent?): Boolean {
                    sessionViewModel.onFragmentTapped("ChatFragment")
                    if (!sessionViewModel.isTutor() && !ChatSessionHolder.getInstance()
                            .getChatDisabledFlag().get()
                    ) sessionViewModel.setChatExpanded(true)
                    // The default implementation returns false, so a single tap still reaches the
                    // EditText and focuses it.
                    return super.onSingleTapUp(e)
                }
            })

        // Returns what the detector returns; events it reports as handled, such as a double tap,
        // are consumed and do not reach the EditText.
        chatFragmentBinding.messagePanel.etEmoji.setOnTouchListener { v, event ->
            onChatTouched(gDetector, v, event)
        }

        // For tutors, the tutor chat label visibility follows this LiveData.
        sessionViewModel.getTutorLabelHiddenLiveData().observe(viewLifecycleOwner, ::onTutorLabelChanged)

        chatFragmentBinding.llGotItParent.gotIt.setOnClickListener(this::onGotItClicked)

        chatFragmentBinding.messagePanel.ibHandRaise.setOnClickListener(this::onHandRaiseClicked)
    }

    /**
     * Requests the opposite of the current hand-raise state, so the same button both raises and
     * cancels, then records an analytics event keyed by the user id.
     */
    private fun onHandRaiseClicked(view: View) {
        sessionViewModel.handRaiseRequest(!sessionViewModel.isHandRaiseActive())

        val properties = HashMap<String, Any>()
        properties.put("student_id", sessionViewModel.getDataManager().getUserId())

        AnalyticsTracker.trackEvent("live_class_hand_raise", properties, requireContext())
    }

    /**
     * Ends the intro: shows the message panel, shows the empty placeholder only when there are no
     * messages, and clears the view-model flag that metadata updates check.
     */
    private fun onGotItClicked(view: View) {
        CommonUtils.hide(chatFragmentBinding.llGotItParent.root)
        CommonUtils.show(chatFragmentBinding.messagePanel.root)

        CommonUtils.show(chatFragmentBinding.llLiveClassEmpty)
        CommonUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)

        if (ChatSessionHolder.getInstance().getMessages().size > 0) {
            CommonUtils.hide(chatFragmentBinding.llLiveClassEmpty)
        }
        sessionViewModel.setChatIntroVisible(false)
    }

    /**
     * Only tutors are affected; true hides the label and false shows it.
     */
    private fun onTutorLabelChanged(show: Boolean) {
        if (sessionViewModel.isTutor()) if (show) CommonUtils.hide(chatFragmentBinding.containerTutorChatLabel)
        else CommonUtils.show(chatFragmentBinding.containerTutorChatLabel)
    }

    /**
     * Returns the detector's verdict, which decides whether the touch is consumed.
     */
    private fun onChatTouched(gDetector: GestureDetector, v: View, event: MotionEvent) :Boolean{
        return gDetector.onTouchEvent(event)
    }


    /**
     * closeFragment runs first; collapsing is skipped if that call already detached the fragment.
     */
    private fun onCloseClicked(view: View) {
        sessionViewModel.closeFragment("ChatFragment")
        if (isAdded) {
            sessionViewModel.setChatExpanded(false)
        }
    }

    /**
     * Returns early for tutors, for disabled chat, and when the fragment is detached. Expanded
     * shows a white header without clHeader and view3, then refreshes hand raise from the
     * session's hr flag. Collapsed restores the rounded transparent header and always shows send.
     * The panel is resized last in both cases.
     */
    private fun onHeaderStateChanged(state: Boolean) {
        if (!isAdded || sessionViewModel.isTutor() || ChatSessionHolder.getInstance().getChatDisabledFlag().get()) return
        if (state) {
            chatFragmentBinding.chatHeaderLayout.setBackgroundResource(0)
            context?.let {
                chatFragmentBinding.chatHeaderLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        it, R.color.white
                    )
                )
            }
            CommonUtils.hide(chatFragmentBinding.clHeader)
            CommonUtils.hide(chatFragmentBinding.view3)
            updateHandRaiseState(sessionViewModel.getSessionMetaData().hr)
        } else {
            chatFragmentBinding.chatHeaderLayout.setBackgroundColor(Color.TRANSPARENT)
            chatFragmentBinding.chatHeaderLayout.setBackgroundResource(R.drawable.less_rounded_corners)
            CommonUtils.show(chatFragmentBinding.clHeader)
            CommonUtils.show(chatFragmentBinding.view3)
            // Passing false makes the empty-text condition fail, so send is shown and hand raise
            // hidden whatever the field contains.
            updateSendButton(false)
        }
        updateMessagePanelLayout(state)
    }

    private fun onHandRaiseStateChanged(event: HandRaiseEvent) {
        showHandRaiseIcon(event)
    }

    /**
     * Adapter work is wrapped in runOnUiThread, which runs at once when already on the UI thread
     * and posts otherwise.
     */
    private fun onMessagesUpdated(isInserted: Boolean) {
        if (isAdded) updateEmptyState()
        if (isInserted) {
            requireActivity().runOnUiThread {
                onMessageInserted()
            }
        } else {
            requireActivity().runOnUiThread {
                onMessageRemoved()
            }
        }
    }

    /**
     * The index is right only while ChatSessionHolder's list and the adapter's list have the same
     * size.
     */
    private fun onMessageInserted() {
        val adapter = chatFragmentBinding.rvChat.adapter
        // The new item sits at the end of the list.
        adapter?.notifyItemInserted(ChatSessionHolder.getInstance().getMessages().size - 1)
        // Example: with unreadCount at 99, the next insert makes it 100, which is displayed as
        // "99+".
        if (newMessagesPending) {
            unreadCount++
            chatFragmentBinding.unreadCount.text = if (unreadCount > 99) "99+" else unreadCount.toString()
            chatFragmentBinding.unreadCount.visibility = View.VISIBLE
        } else {
            // Marks the auto-scroll so the scroll listener does not show the new-chats button
            // while the scroll is in progress.
            scrolledUp = true
            val newPosition = ChatSessionHolder.getInstance().getMessages().size - 1
            // Guards the empty-list case, where size-1 would be -1.
            if (newPosition >= 0) chatFragmentBinding.rvChat.smoothScrollToPosition(newPosition)
        }

    }

    /**
     * The adapter receives the view model's message list, an initially empty blocked-user list
     * (filled later through updateAdapterBlockedUsers), and two callbacks into this fragment.
     */
    private fun setUpRecyclerView() {
        chatFragmentBinding.rvChat.layoutManager = LinearLayoutManager(requireActivity())
        val savedMessages = chatMessagesList
        val isTutor = sessionViewModel.isTutor()
        val blockedUsers = ArrayList<String>()
        val chatAdapter = ChatRVAdapter(
            savedMessages,
            isTutor,
            blockedUsers,
            childFragmentManager,
            ::isMessageFromTutor,
            ::onChatOptionClicked,
            sessionViewModel.isAntMediaSession()
        )
        chatFragmentBinding.rvChat.adapter = chatAdapter
        // Posting, even with a zero delay, runs the scroll on a later main-thread message, after
        // the adapter assignment has been processed.
        chatFragmentBinding.rvChat.postDelayed({ scrollToLatest() }, 0)
    }

    /**
     * True when the given id equals the current user's id in string form.
     */
    private fun isMessageFromTutor(tutorId: String): Boolean {
        return tutorId == sessionViewModel.getDataManager().getUserId().toString()
    }

    private fun scrollToLatest() {
        chatFragmentBinding.rvChat.scrollToPosition(ChatSessionHolder.getInstance().getMessages().size - 1)
    }

    /**
     * The removed index is read from ChatSessionHolder when this runs; it is not carried in the
     * LiveData value.
     */
    private fun onMessageRemoved() {
        val adapter = chatFragmentBinding.rvChat.adapter
        adapter?.notifyItemRemoved(ChatSessionHolder.getInstance().getRemovedPosition())
    }

    private fun onScrollToBottomClicked(view: View) {
        scrollToLatest()
    }

    /**
     * Text is trimmed, so whitespace-only input is not sent, but the field is cleared in every
     * case, which resets the send icon through the TextWatcher.
     */
    private fun onSendClicked(view: View) {
        val input = chatFragmentBinding.messagePanel.etEmoji.text.toString().trim()
        if (input.isNotEmpty()) requireActivity().runOnUiThread {
            sendMessage(input)
        }
        chatFragmentBinding.messagePanel.etEmoji.setText("")
    }

    private fun sendMessage(text: String) {
        if (sessionViewModel.isAntMediaSession()) {
            ChatSessionHolder.getInstance().sendMessage(text)
        } else {
            // True for a private chat session, or when the metadata status equals
            // PRIVATE_CHAT_ENABLED; a null status yields false.
            val createdRoomType: Boolean = if (sessionViewModel.isPrivateChatSession()) true
            else (sessionViewModel.getSessionMetaData().privateChatStatus?.equals("PRIVATE_CHAT_ENABLED") == true)
            // Only the text and the OUTGOING direction ordinal are filled; the other string fields
            // are empty and the last flag is false.
            val message = Messages("", text, "", MessageDirection.OUTGOING_MESSAGE.ordinal, "", false)
            MessageSender.sendChatMessage(message, createdRoomType, sessionViewModel.isTutor())
        }
    }

    private fun onInputTextEmptyChanged(empty: Boolean) {
        updateSendButton(empty)
    }

    /**
     * Calls the view model on every access rather than caching the list.
     */
    private val chatMessagesList: ArrayList<Messages>
        get() = sessionViewModel.getChatMessages()

    /**
     * Three outcomes. With any messages, the list is shown. With none and the intro never shown,
     * the intro flag is stored at once, so this branch runs at most once per stored flag; a
     * student then sees the intro and Got it card without the input panel, while a tutor keeps the
     * panel. Otherwise, the empty placeholder is shown.
     */
    private fun updateEmptyState() {
        val size = sessionViewModel.getChatMessages().size
        if (size > 0) {
            CommonUtils.show(chatFragmentBinding.rvChat)
            CommonUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            CommonUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        } else if (!sessionViewModel.getDataManager().isChatIntroShown()) {
            sessionViewModel.getDataManager().setChatIntroShown(true)
            sessionViewModel.setChatIntroVisible(true)
            CommonUtils.hide(chatFragmentBinding.rvChat)
            CommonUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            if (sessionViewModel.isTutor()) {
                CommonUtils.show(chatFragmentBinding.messagePanel.root)
                CommonUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
                CommonUtils.hide(chatFragmentBinding.llGotItParent.root)
            } else {
                CommonUtils.hide(chatFragmentBinding.messagePanel.root)
                CommonUtils.show(chatFragmentBinding.llLiveClassFirstEmptyCase)
                CommonUtils.show(chatFragmentBinding.llGotItParent.root)
            }
        } else {
            CommonUtils.hide(chatFragmentBinding.rvChat)
            CommonUtils.show(chatFragmentBinding.llLiveClassEmpty)
            CommonUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        }
    }

    /**
     * A collapsed student's first tap only expands the chat. Otherwise, the icon is chosen from
     * the state before toggling: a showing popup is about to close, so it gets the emoji glyph; a
     * hidden one is about to open, so it gets the keyboard glyph.
     */
    private fun onEmojiButtonClicked(view: View) {
        val emojiIcon = view as ImageButton
        AppLogger.d("@@", "setUpListeners: ")
        if (!sessionViewModel.isChatExpanded() && !sessionViewModel.isTutor()) {
            sessionViewModel.setChatExpanded(true)
        } else {
            if (emojiPopup.isShowing) {
                emojiIcon.setImageResource(R.drawable.ic_liveclass_emoji_keyboard)
            } else {
                emojiIcon.setImageResource(R.drawable.ic_keyboard)
            }
            emojiPopup.toggle()
        }
    }

    private fun updateMessagePanelLayout(isExpanded: Boolean) {

        val horizontalPadding: Int
        val iconSize: Int
        val iconPadding: Int
        val fontSize: Float

        // Expanded uses 48dp icons with 12dp padding, 16dp side padding and 16sp text; collapsed
        // uses 32dp icons, 8.5dp padding, 8dp side padding and 12sp text.
        if (isExpanded) {
            horizontalPadding = DimenUtils.dpToPx(16f)
            iconSize = DimenUtils.dpToPx(48f)
            iconPadding = DimenUtils.dpToPx(12f)
            fontSize = 16f
        } else {
            horizontalPadding = DimenUtils.dpToPx(8f)
            iconSize = DimenUtils.dpToPx(32f)
            iconPadding = DimenUtils.dpToPx(8.5f)
            fontSize = 12f
        }

        setViewSize(chatFragmentBinding.messagePanel.ibEmoji, iconSize)
        setViewSize(chatFragmentBinding.messagePanel.ibSend, iconSize)
        setViewSize(chatFragmentBinding.messagePanel.ibHandRaise, iconSize)

        setViewPadding(chatFragmentBinding.messagePanel.llMessageParent, horizontalPadding)
        setViewPadding(chatFragmentBinding.messagePanel.ibEmoji, iconPadding)

        // Padding follows the state set in showHandRaiseIcon, so resizing the panel does not shrink the
        // hand-raise state icon.
        if(handRaiseVisible) setViewPadding(chatFragmentBinding.messagePanel.ibHandRaise, iconPadding)
        else setViewPadding(chatFragmentBinding.messagePanel.ibHandRaise, DimenUtils.dpToPx(0f))

        chatFragmentBinding.messagePanel.etEmoji.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, fontSize
        )
    }

    /**
     * Reassigning layoutParams requests a new layout. It needs the view to already have layout
     * params, which views inflated inside a parent do.
     */
    private fun setViewSize(view: View, px: Int) {
        val layoutParams = view.layoutParams
        layoutParams.height = px
        layoutParams.width = px
        view.layoutParams = layoutParams
    }

    /**
     * Applies the same value to all four sides.
     */
    private fun setViewPadding(view: View, px: Int) {
        view.setPadding(px, px, px, px)
    }

    /**
     * Hand raise replaces send only when all of these hold: handRaiseAllowed, chat expanded, empty
     * field, isEmpty true, and hand raise enabled in the view model. Example: with all true,
     * typing one character makes the watcher pass false, which brings send back.
     */
    private fun updateSendButton(isEmpty: Boolean) {
        if (handRaiseAllowed && (sessionViewModel.isChatExpanded())) {
            if (chatFragmentBinding.messagePanel.etEmoji.text.toString().isEmpty() && isEmpty && (sessionViewModel.isHandRaiseEnabled())
            ) {
                CommonUtils.hide(chatFragmentBinding.messagePanel.ibSend)
                CommonUtils.show(chatFragmentBinding.messagePanel.ibHandRaise)
            } else {
                CommonUtils.show(chatFragmentBinding.messagePanel.ibSend)
                CommonUtils.hide(chatFragmentBinding.messagePanel.ibHandRaise)
            }
        } else {
            CommonUtils.show(chatFragmentBinding.messagePanel.ibSend)
            CommonUtils.hide(chatFragmentBinding.messagePanel.ibHandRaise)
        }
    }

    private fun updateHandRaiseState(isBlockedHR: Boolean) {
        // The flag is set before updateSendButton runs, so that call sees the new value. It is
        // true when the view model allows hand raise, otherwise it follows isBlockedHR.
        handRaiseAllowed = if (sessionViewModel.isHandRaiseAllowed) true else isBlockedHR
        // Example: with isHandRaiseAllowed false and isBlockedHR false, the flag becomes false and
        // updateSendButton(false) shows send; with isBlockedHR true, the flag is true and
        // updateSendButton(true) may show hand raise.
        if (isBlockedHR) {
            updateSendButton(true)
        } else {
            updateSendButton(sessionViewModel.isHandRaiseAllowed)
        }
    }

    /**
     * HR_REQ and HR_ACC show state icons with zero padding and no background, and set
     * handRaiseVisible to false. Every other event restores the blue rounded default icon with
     * 12dp padding.
     */
    private fun showHandRaiseIcon(event: HandRaiseEvent) {
        if (this::chatFragmentBinding.isInitialized) when (event) {
            HandRaiseEvent.HR_REQ -> {
                setViewPadding(chatFragmentBinding.messagePanel.ibHandRaise, DimenUtils.dpToPx(0f))
                val drawable = R.drawable.ic_new_hand_raise_student_1
                // Loads the resource through Glide rather than setImageDrawable; the request is
                // tied to this fragment's context.
                Glide.with(requireContext()).load(drawable).into(chatFragmentBinding.messagePanel.ibHandRaise)
                chatFragmentBinding.messagePanel.ibHandRaise.background = null
                handRaiseVisible = false
            }

            HandRaiseEvent.HR_ACC -> {
                setViewPadding(chatFragmentBinding.messagePanel.ibHandRaise, DimenUtils.dpToPx(0f))
                chatFragmentBinding.messagePanel.ibHandRaise.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_new_hand_raise_cancel)
                )
                chatFragmentBinding.messagePanel.ibHandRaise.background = null
                handRaiseVisible = false
            }

            else -> {
                // When the session's hr flag is off, hand raise is disabled in both the view model
                // and this fragment, and the send button is restored through
                // updateHandRaiseState(false).
                if (!sessionViewModel.getSessionMetaData().hr) {
                    sessionViewModel.isHandRaiseAllowed = false
                    handRaiseAllowed = false
                    updateHandRaiseState(false)
                }
                setViewPadding(chatFragmentBinding.messagePanel.ibHandRaise, DimenUtils.dpToPx(12f))
                chatFragmentBinding.messagePanel.ibHandRaise.background = ContextCompat.getDrawable(requireContext(), R.drawable.liveclass_bg_rounded_blue)
                chatFragmentBinding.messagePanel.ibHandRaise.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_liveclass_hand_raise)
                )
                handRaiseVisible = true
            }
        }
    }

    /**
     * Both observers are bound to the view lifecycle; chat metadata is applied through a
     * main-looper post, while student metadata is handled directly.
     */
    private fun observeMetaData() {
        sessionViewModel.getChatMetaLiveData().observe(viewLifecycleOwner) { metaData ->
            onHmsValuesChanged(metaData)
        }
        sessionViewModel.getStudentMetaLiveData().observe(viewLifecycleOwner) { metaData ->
            onStudentMetaDataChanged(metaData)
        }
    }

    private fun onHmsValuesChanged(metaData: HMSMetaDataValues) {
        postHmsValues(metaData)
    }


    /**
     * Applies a student-side metadata snapshot in a fixed order: pinned message, private-chat
     * label (student wording), chat on or off events, blocked-user panels, then hand raise.
     * updateHandRaiseState runs last and reassigns handRaiseAllowed, so values set in the blocked
     * branch matter only for the updateSendButton call inside that branch.
     */
    private fun onStudentMetaDataChanged(metaData: HMSMetaDataValues?) {
        if (metaData != null) {
            val pinnedChat = metaData.pinnedChat
            // Unlike applyPinnedChat, a null pinnedChat leaves the pinned views untouched.
            if (pinnedChat != null) {
                val message = pinnedChat.pinnedChatMessage
                if (message != null && message.isNotEmpty()) {
                    chatFragmentBinding.pinnedChatMessage = pinnedChat.pinnedChatMessage
                    val time = pinnedChat.timeStamp
                    if (time != null) {
                        chatFragmentBinding.pinnedTime = if (time.endsWith("PM") || time.endsWith("AM")) time else {
                            DateFormatter.formatTimestamp(time.toLong(), DateFormatter.TIME_FORMAT)
                        }
                        CommonUtils.show(chatFragmentBinding.tvTimeStamp)
                    } else CommonUtils.hide(chatFragmentBinding.tvTimeStamp)
                    CommonUtils.show(chatFragmentBinding.containerPinnedChats)
                } else {
                    CommonUtils.hide(chatFragmentBinding.containerPinnedChats)
                }
            }
        }

        if (sessionViewModel.isPrivateChatSession()) {
            AppLogger.d("ChatFragment", "observeChangeInSessionMetaDataValues: pcSession true")
            sessionViewModel.setPrivateChatEnabled(true)
            CommonUtils.show(chatFragmentBinding.containerPrivateChatLabel)
            chatFragmentBinding.privateChatText.text = getString(R.string.private_chat_label_text_for_student)
        } else {
            AppLogger.d("##", "observeChangeInSessionMetaDataValues: pcSession false")
            if (metaData?.privateChatStatus != null) {
                if (metaData.privateChatStatus == "PRIVATE_CHAT_ENABLED") {
                    sessionViewModel.setPrivateChatEnabled(true)
                    CommonUtils.show(chatFragmentBinding.containerPrivateChatLabel)
                    chatFragmentBinding.privateChatText.text = getString(R.string.private_chat_label_text_for_student)
                } else {
                    sessionViewModel.setPrivateChatEnabled(false)
                    CommonUtils.hide(chatFragmentBinding.containerPrivateChatLabel)
                }
            }
        }

        val isEnabled = metaData!!.chat
        // Tutors never emit these events, so the chat on or off flag only affects students.
        if (!sessionViewModel.isTutor()) {
            if (isEnabled) { // Chat Enabled
                ChatSessionHolder.getInstance().getEventBus().send(ChatEnabledEvent())
            } else { // Chat Disabled
                ChatSessionHolder.getInstance().getEventBus().send(ChatDisabledEvent())
            }
        }

        val blockedUser = metaData.blockedUserIds
        if (blockedUser != null) {
            // Ids are compared as strings, so the numeric user id is converted with toString
            // first.
            if (blockedUser.contains(sessionViewModel.getDataManager().getUserId().toString())) { // Student is blocked
                CommonUtils.show(chatFragmentBinding.blockedPanel.root)
                CommonUtils.hide(chatFragmentBinding.messagePanel.root)
                handRaiseAllowed = false
                CommonUtils.hide(chatFragmentBinding.llGotItParent.root)
            } else {
                CommonUtils.hide(chatFragmentBinding.blockedPanel.root)
                // While the intro is pending, the Got it card stays in place of the input panel.
                if (sessionViewModel.isChatIntroVisible()) {
                    CommonUtils.hide(chatFragmentBinding.messagePanel.root)
                    CommonUtils.show(chatFragmentBinding.llGotItParent.root)
                }
                else {
                    CommonUtils.show(chatFragmentBinding.messagePanel.root)
                    CommonUtils.hide(chatFragmentBinding.llGotItParent.root)
                }
                // Hand raise is allowed again here only when the view model has it enabled.
                if (sessionViewModel.isHandRaiseEnabled()) handRaiseAllowed = true
            }
            // A blocked user gets false, which shows send and hides hand raise even though the
            // whole panel is hidden.
            updateSendButton(!blockedUser.contains(sessionViewModel.getDataManager().getUserId().toString()))
            // Re-applies the disabled state, because the panel may have just been shown again
            // above.
            if (ChatSessionHolder.getInstance().getChatDisabledFlag().get()) setInputDisabled(true)
            else setInputDisabled(false)
            updateAdapterBlockedUsers(blockedUser)
        }
        // Runs even when blockedUserIds is null.
        updateHandRaiseState(metaData.hr)
    }

    /**
     * Only a ChatRVAdapter receives the list; a missing adapter or another adapter type makes this
     * a no-op.
     */
    private fun updateAdapterBlockedUsers(list: ArrayList<String>?) {
        chatFragmentBinding.rvChat.adapter?.let {
            if (it is ChatRVAdapter) {
                it.updateBlockedUsers(list)
            }
        }
    }

    /**
     * Tutors are never affected. True locks the field, cursor, soft keyboard and send button, and
     * makes a tap on the field show a toast. False or null re-enables input only when the user is
     * not blocked, so unblocking is left to the metadata path.
     */
    private fun setInputDisabled(showBlockedChatNotification: Boolean?) {
        if (!sessionViewModel.isTutor()) {
            if (showBlockedChatNotification == true) {
                chatFragmentBinding.messagePanel.ibEmoji.isClickable = false
                chatFragmentBinding.messagePanel.etEmoji.isClickable = false
                chatFragmentBinding.messagePanel.etEmoji.isCursorVisible = false
                chatFragmentBinding.messagePanel.etEmoji.showSoftInputOnFocus =
                    false
                chatFragmentBinding.messagePanel.ibSend.isEnabled = false
                chatFragmentBinding.messagePanel.etEmoji.setOnClickListener(this::onDisabledInputClicked)
            } else if (!sessionViewModel.isUserBlocked(sessionViewModel.getDataManager().getUserId().toString())) {
                chatFragmentBinding.messagePanel.ibEmoji.isClickable = true
                chatFragmentBinding.messagePanel.etEmoji.isClickable = true
                chatFragmentBinding.messagePanel.etEmoji.isCursorVisible = true
                chatFragmentBinding.messagePanel.etEmoji.showSoftInputOnFocus = true
                chatFragmentBinding.messagePanel.ibSend.isEnabled = true
                chatFragmentBinding.messagePanel.etEmoji.setOnClickListener(null)
            }
        }
    }

    private fun onDisabledInputClicked(view: View) {
        showChatDisabledToast()
    }

    private fun showChatDisabledToast() {
        Toast.makeText(requireContext(), resources.getString(R.string.chat_disabled), Toast.LENGTH_SHORT).show()
    }

    private fun observeBlockedState() {
        ChatSessionHolder.getInstance().getChatEnabledLiveData().observe(viewLifecycleOwner) {
            onBlockedPanelChanged(it)
        }
    }

    /**
     * Applies only to students who are not blocked; blocked students keep the panel chosen by
     * onStudentMetaDataChanged.
     */
    private fun onBlockedPanelChanged(enabled: Boolean) {
        if (!sessionViewModel.isTutor() && !sessionViewModel.isUserBlocked(sessionViewModel.getDataManager().getUserId().toString())) {
            if (enabled) {
                CommonUtils.hide(chatFragmentBinding.blockedPanel.root)
                CommonUtils.show(chatFragmentBinding.messagePanel.root)
            } else {
                CommonUtils.show(chatFragmentBinding.blockedPanel.root)
                chatFragmentBinding.blockedPanel.blockedNotificationText.text = getString(R.string.chat_disabled)
                CommonUtils.hide(chatFragmentBinding.messagePanel.root)
            }
        }
    }

    /**
     * Passes an empty message to pinChatMessage and hides the container at once, without waiting
     * for a metadata update.
     */
    private fun onPinnedCloseClicked(view: View) {
        sessionViewModel.pinChatMessage("")
        CommonUtils.hide(chatFragmentBinding.containerPinnedChats)
    }

    private fun onReadMoreClicked(view: View) {

        // A null tag, as on the first click, counts as collapsed, so the first click expands the
        // text to 4 scrollable lines and the next click returns it to 1 line.
        if (chatFragmentBinding.readMore.tag as? Boolean == true) {
            chatFragmentBinding.pinnedChatText.movementMethod = null
            chatFragmentBinding.pinnedChatText.maxLines = 1
            chatFragmentBinding.readMore.text = getString(R.string.live_class_read_more)
            chatFragmentBinding.readMore.tag = false
        } else {
            chatFragmentBinding.pinnedChatText.movementMethod = ScrollingMovementMethod()
            chatFragmentBinding.pinnedChatText.maxLines = 4
            chatFragmentBinding.readMore.text = getString(R.string.live_class_read_less)
            chatFragmentBinding.readMore.tag = true
        }
    }

    private fun onChatOptionClicked(event: ChatOptionClickEvents) {
        // Text options pin that text, pair options update the blocked-user metadata with both
        // values, and any other event type is ignored.
        if (event is ChatOptionClickEvents.ChatOptionText) {
            sessionViewModel.pinChatMessage(event.text)
        } else if (event is ChatOptionClickEvents.ChatOptionPair) {
            sessionViewModel.updateBlockedUserMetaData(event.first, event.second)
        }
    }
}
