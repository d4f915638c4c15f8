package app.chat.participants

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/** The participant ids of a new group, as Gson serializes them. */
class ParticipantListType : TypeToken<ArrayList<Int>>()

/** The participant ids of a change to a group, as Gson serializes them. */
class ParticipantIdListType : TypeToken<ArrayList<Int>>()
