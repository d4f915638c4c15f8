package co.classplus.app.data.model.chatV2

import java.util.ArrayList

class ParticipantsResponseModel {
    var participantsResponse: ParticipantsResponse? = null

    class ParticipantsResponse {
        var participantList: ArrayList<Participant>? = null
    }

    class Participant {
        /**
         * -1 until set, while canReply instead defaults to 1 and allows replies when absent.
         */
        var participantId = -1
        var name: String? = null
        /** 1 when the participant may reply in the group, 0 when not. */
        var canReply = 1
    }
}
