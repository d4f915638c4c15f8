package app.chat.participants

import android.os.Bundle

import co.alicia.hutmk.R
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.base.BaseResponseModel
import co.classplus.app.data.model.chat.CreateConversationResponse
import co.classplus.app.data.model.chatV2.ParticipantsResponseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter

import app.data.DataManager
import app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

/**
 * Presenter for the participants screen. Each public action builds a JSON body and sends it
 * through mDataManager on the io scheduler, observing on the ui scheduler and adding the
 * subscription to mCompositeDisposable. Every success or error handler returns early when no view
 * is attached. Every error handler packs its inputs into a Bundle under an API tag so retryApi can
 * replay the same call.
 */
class ParticipantsPresenter<V : ParticipantsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
    ) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ParticipantsContract<V> {
    /**
     * Zero-based offset of the next participants page. It grows by pageSize only after a full page
     * arrives, and resetOffset sets it back to 0.
     */
    private var offset = 0
    /**
     * Set true when a fetch starts, and back to false when its answer or error arrives.
     */
    private var loading: Boolean = false
    /**
     * Sent as the page size with each participants request; also the threshold for deciding
     * whether more pages exist.
     */
    private var pageSize = 20
    /**
     * Starts true so the first page can be requested. onParticipantsSuccess sets it from each
     * page's size, and resetOffset puts it back to true.
     */
    private var hasMore = true

    /**
     * The response body is not read. Reaching this handler counts as success, and the view is told
     * its participants changed.
     */
    private fun onRemoveParticipantSuccess(response: BaseResponseModel?) {
        if (!isViewAttached) return
        mvpView.showToast(ClassplusApplication.instance.getString(R.string.participant_removed))
        mvpView.onParticipantsUpdated()
        mvpView.hideLoading()
    }

    /**
     * Stores the conversation id and participant id under the keys retryApi reads for
     * API_REMOVE_PARTICIPANT, so a retry targets the same participant.
     */
    private fun onRemoveParticipantError(conversationId: String,participantId: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Only a RetrofitException is passed on. Any other throwable reaches handleError as null,
        // still with its bundle and tag.
        val retrofitException = if (throwable is RetrofitException) throwable else null
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
        handleError(retrofitException, bundle, API_REMOVE_PARTICIPANT)
    }

    /**
     * Passes canReply = -1 and action = 0, so the when in buildConversationUpdateRequest takes the
     * action branch. For a participant id other than -1, the body is _conversationId,
     * participantIdList [participantId] and action 0.
     */
    override fun removeParticipant(conversationId: String, participantId: Int) {
        mCompositeDisposable.add(
            mDataManager
                .removeParticipant(mDataManager.getAccessToken(), buildConversationUpdateRequest(conversationId,participantId,canReply = -1, action = 0))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe({ onRemoveParticipantSuccess(it) }, { onRemoveParticipantError(conversationId,participantId, it) })
        )
    }

    private fun onSwitchReplySuccess(canReply: Int, response: BaseResponseModel?) {
        if (!isViewAttached) return

        // Only 0 counts as off. Any other value, such as 1, shows the turned-on message.
        if (canReply == 0) {
            mvpView.showToastRes(R.string.replies_are_turned_off)
        } else {
            mvpView.showToast(ClassplusApplication.instance.getString(R.string.replies_are_turned_on))
        }
        mvpView.onParticipantsUpdated()
        mvpView.hideLoading()
    }

    private fun onSwitchReplyError(conversationId: String,participantId: Int,canReply: Int, throwable: Throwable?) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = if (throwable is RetrofitException) throwable else null
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
        // The requested reply status is kept so a retry resends the same canReply value.
        bundle.putInt(PARAM_REPLY_STATUS, canReply)
        handleError(retrofitException, bundle, API_SWITCH_REPLY_STATUS)
    }

    override fun switchReplyStatus(conversationId :String, participantId: Int, canReply: Int) {
        // action = -1 lets the when in buildParticipantUpdateRequest fall through to the canReply branch.
        // A canReply of -1 sends neither field.
        mCompositeDisposable.add(
            mDataManager
                .updateParticipantReplyStatus(mDataManager.getAccessToken(), buildParticipantUpdateRequest(conversationId,participantId,canReply = canReply,action = -1))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe({ onSwitchReplySuccess(canReply, it) }, { onSwitchReplyError(conversationId,participantId,canReply, it) })
        )
    }

    private fun onUpdateGroupNameError(conversationId: String, name: String, throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = if (throwable is RetrofitException) throwable else null
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putString(PARAM_GROUP_NAME, name)
        handleError(retrofitException, bundle, API_UPDATE_GROUP_NAME)
    }

    /**
     * participantId = -1 adds no participant list, and name is checked first in the when. A
     * non-empty name therefore gives a body of only _conversationId and conversationName; an empty
     * name leaves just _conversationId.
     */
    override fun updateGroupName(conversationId :String, name: String) {
        mCompositeDisposable.add(
            mDataManager
                .updateConversationName(mDataManager.getAccessToken(), buildConversationUpdateRequest(conversationId,participantId = -1, name =  name,canReply = -1, action = -1))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe({ onUpdateGroupNameSuccess(name,it)  }, { onUpdateGroupNameError(conversationId,name, it) })
        )
    }

    private fun onUpdateGroupNameSuccess(name: String, response: BaseResponseModel?) {
        if (!isViewAttached) return
        // Passes back the name that was sent rather than a value from the response.
        mvpView.onGroupNameUpdated(name)
        mvpView.hideLoading()
    }

    private fun onCreateGroupError(conversationType: Int, groupName: String, participantIdList: ArrayList<Int>, throwable: Throwable?) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = if (throwable is RetrofitException) throwable else null
        val bundle = Bundle()
        bundle.putInt(PARAM_CONVERSATION_TYPE, conversationType)
        bundle.putString(PARAM_CONVERSATION_NAME, groupName)
        bundle.putIntegerArrayList(PARAM_CONVERSATION_LIST, participantIdList)
        handleError(retrofitException, bundle, API_CREATE_GROUP)
    }

    /**
     * Unlike the other actions here, this one shows the loading indicator itself before the
     * request. Both of its handlers hide it again.
     */
    override fun createGroup(conversationType: Int, groupName: String, participantIdList: ArrayList<Int>) {
        mvpView.showLoading()
        mCompositeDisposable.add(
            mDataManager
                .createConversation(
                    mDataManager.getAccessToken(),
                    buildCreateGroupRequest(conversationType,groupName,participantIdList))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe({ onCreateGroupSuccess(it) }, { onCreateGroupError(conversationType, groupName, participantIdList, it) })
        )
    }

    private fun onCreateGroupSuccess(conversationDetailResponse: CreateConversationResponse) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Hands the view the id of the newly created conversation, taken from the response's
        // conversationDetail.
        mvpView.onGroupCreated(conversationDetailResponse.conversationDetail.conversationId)
    }

    private fun buildCreateGroupRequest(conversationType: Int, groupName: String, participantIdList: java.util.ArrayList<Int>): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("conversationType",conversationType)
        jsonObject.addProperty("conversationName", groupName)
        // conversationSource is included only when isConversationSourceRequired returns true.
        // Otherwise the body holds just conversationType, conversationName and participantList.
        if (isConversationSourceRequired()) {
            jsonObject.addProperty("conversationSource", 8)
        }

        // The id list is serialized through Gson with ParticipantListType, so it is sent as a JSON
        // array rather than a string.
        jsonObject.add("participantList", Gson().toJsonTree(participantIdList, ParticipantListType().type).asJsonArray)
        return jsonObject
    }

    /**
     * Reflects the size of the last participants page received, or true after a reset.
     */
    override fun getHasMore(): Boolean = hasMore

    override fun setLoading(b: Boolean) {
        loading = b
    }

    override fun isLoading(): Boolean = loading

    /**
     * loading is set before the request. When toClear is true the offset is reset first, so that
     * request always uses offset 0; otherwise it continues from the offset left by the last full
     * page.
     */
    override fun getParticipants(toClear: Boolean, conversationId: String, query: String) {
        mvpView.showLoading()
        setLoading(true)
        if(toClear)resetOffset()
        mDataManager.getConversationParticipants(mDataManager.getAccessToken(),conversationId, query, pageSize, offset)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.ui())
            .subscribe({ onParticipantsSuccess(toClear,it)}, { onParticipantsError(toClear, conversationId, query, it) })
            .apply { mCompositeDisposable.add(this) }
    }

    private fun onParticipantsSuccess(toClear: Boolean, participantsResponseModel: ParticipantsResponseModel?) {
        // loading is cleared before the attachment check, so a response that arrives after the
        // view detaches still leaves the presenter free for the next fetch.
        setLoading(false)
        if (!isViewAttached) return

        // A page shorter than pageSize means there is nothing more to load
        participantsResponseModel?.participantsResponse?.participantList?.let {
            // With pageSize 20, a first page of 20 items sets hasMore true and moves offset to 20.
            // A following page of 7 sets hasMore false and leaves offset at 20. A null list leaves
            // both hasMore and offset untouched.
            if (it.size < pageSize) {
                setHasMore(false)
            } else {
                setHasMore(true)
                offset += pageSize
            }
        }
        mvpView.hideLoading()
        // The list is copied into a new ArrayList, and a missing list becomes an empty one, so the
        // view always receives a non-null list along with the raw response and toClear.
        mvpView.onParticipantsFetched(participantsResponseModel, toClear,ArrayList(participantsResponseModel?.participantsResponse?.participantList ?: ArrayList()))
    }

    private fun onParticipantsError(toClear: Boolean, conversationId: String, query: String, throwable: Throwable) {
        // As on success, loading is cleared first. The offset is not advanced on error, so
        // retrying a non-clearing fetch asks for the same page again.
        setLoading(false)
        if (!isViewAttached) return
        mvpView.hideLoading()
        val retrofitException = if (throwable is RetrofitException) throwable else null
        val bundle = Bundle()
        bundle.putString(PARAM_CONVERSATION_ID, conversationId)
        bundle.putString(PARAM_QUERY, query)
        // toClear is kept so that retrying a first-page fetch resets the offset again.
        bundle.putBoolean(PARAM_TO_CLEAR, toClear)
        handleError(retrofitException, bundle, API_GET_PARTICIPANTS_LIST)
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * Also marks more pages as available, since a fresh list has not yet reached its end.
     */
    fun resetOffset() {
        offset = 0
        setHasMore(true)
    }

    /**
     * At most one of name, action and canReply is written. They are checked in that order: a
     * non-empty name wins, else action if not -1, else canReply if not -1. -1 and the empty string
     * mean not given. The participant goes in as a one-element JSON array under participantIdList.
     */
    private fun buildConversationUpdateRequest(conversationId: String, participantId: Int = -1, name: String = "",canReply: Int = -1, action: Int = -1): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("_conversationId",conversationId)
        if (participantId != -1 ) {
            jsonObject.add("participantIdList", Gson().toJsonTree(arrayListOf(participantId), ParticipantIdListType().type).asJsonArray)
        }
        when {
            name.isNotEmpty() -> {
                jsonObject.addProperty("conversationName", name)
            }
            action != -1 -> {
                jsonObject.addProperty("action", action)
            }
            canReply != -1 -> {
                jsonObject.addProperty("canReply", canReply)
            }
        }
        return jsonObject
    }
    /**
     * Follows the same rules as buildConversationUpdateRequest, except the participant is sent as
     * a single number under participantId instead of an array.
     */
    private fun buildParticipantUpdateRequest(conversationId: String,participantId: Int = -1, name: String = "",canReply: Int = -1, action: Int = -1): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("_conversationId",conversationId)
        if (participantId != -1 ) {
            jsonObject.addProperty("participantId",participantId)
        }
        when {
            name.isNotEmpty() -> {
                jsonObject.addProperty("conversationName", name)
            }
            action != -1 -> {
                jsonObject.addProperty("action", action)
            }
            canReply != -1 -> {
                jsonObject.addProperty("canReply", canReply)
            }
        }
        return jsonObject
    }

    override fun retryApi(bundle: Bundle?, apiTag: String?) {
        // Each tag matches one error handler and reads back the keys that handler stored. An
        // unknown tag or a null bundle does nothing.
        when (apiTag) {
            API_GET_PARTICIPANTS_LIST ->  bundle?.let {
                val toClear =it.getBoolean(PARAM_TO_CLEAR,false)
                // A missing conversation id falls back to the string N/A, and a missing query to
                // an empty string, before the fetch is replayed.
                val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                val query =  it.getString(PARAM_QUERY, "")
                getParticipants(toClear, conversationId, query)
            }
            API_REMOVE_PARTICIPANT ->  bundle?.let {
                val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                // getInt without a default yields 0 when the key is absent.
                val participantId =  it.getInt(PARAM_PARTICIPANT_ID)
                removeParticipant(conversationId, participantId)
            }
            API_SWITCH_REPLY_STATUS -> bundle?.let {
                val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                // A missing reply status reads as -1. buildParticipantUpdateRequest treats that as
                // not given, so the replayed body would carry no canReply.
                val replyStatus = it.getInt(PARAM_REPLY_STATUS, -1)
                val participantId =  it.getInt(PARAM_PARTICIPANT_ID)
                switchReplyStatus( conversationId, participantId, replyStatus)

            }
            API_UPDATE_GROUP_NAME ->  bundle?.let {
                val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                val name = it.getString(PARAM_GROUP_NAME, "N/A")
                updateGroupName( conversationId, name)
            }
            API_CREATE_GROUP ->  bundle?.let {
                val conversationType = it.getInt(PARAM_CONVERSATION_TYPE)
                val groupName = it.getString(PARAM_CONVERSATION_NAME, "")
                // The stored list is cast back to ArrayList<Int> to match createGroup's parameter
                // type.
                val participantIdList = it.getIntegerArrayList(PARAM_CONVERSATION_LIST) as ArrayList<Int>
                createGroup(conversationType, groupName,participantIdList)
            }
        }
    }

    companion object {
        /**
         * Bundle keys shared by the error handlers and retryApi. Each value equals its constant's
         * name.
         */
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_PARTICIPANT_ID = "PARAM_PARTICIPANT_ID"
        const val PARAM_REPLY_STATUS = "PARAM_REPLY_STATUS"
        const val PARAM_GROUP_NAME = "PARAM_GROUP_NAME"
        const val PARAM_QUERY = "PARAM_QUERY"
        const val PARAM_TO_CLEAR = "PARAM_TO_CLEAR"
        const val PARAM_CONVERSATION_TYPE = "PARAM_CONVERSATION_TYPE"
        const val PARAM_CONVERSATION_NAME = "PARAM_CONVERSATION_NAME"
        const val PARAM_CONVERSATION_LIST = "PARAM_CONVERSATION_LIST"

        /**
         * Tags that say which call an error bundle belongs to. retryApi switches on them to choose
         * the call to replay.
         */
        const val API_REMOVE_PARTICIPANT = "API_REMOVE_PARTICIPANT"
        const val API_SWITCH_REPLY_STATUS = "API_SWITCH_REPLY_STATUS"
        const val API_UPDATE_GROUP_NAME = "API_UPDATE_GROUP_NAME"
        const val API_GET_PARTICIPANTS_LIST = "API_GET_PARTICIPANTS_LIST"
        const val API_CREATE_GROUP = "API_CREATE_GROUP"
    }
}
