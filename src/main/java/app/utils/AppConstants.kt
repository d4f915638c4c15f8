package app.utils

object AppConstants {

    enum class UserType(val value: Int) {
        GUEST(0), STUDENT(1), PARENT(2), TUTOR(3)
    }

    /** What a RetryableErrorEvent asks the screen to show. */
    enum class ErrorType(val value: String) {
        UPDATE_MODE("UPDATE_MODE"), SOMETHING_WENT_WRONG("SOMETHING_WENT_WRONG"), INTERRUPTION("INTERRUPTION")
    }

    enum class LoggedInMode(val type: Int) {
        MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1)
    }

    enum class FlagValue(val value: Int) {
        NO(0), YES(1), INVALID(-1)
    }

    /** The home's card types, as the server names them in the card list. */
    enum class CardType(val type: String) {
        TEXT_LIST("TEXT_LIST"), STAGGERED_TEXT("STAGGERED_TEXT"), LIVE("LIVE"),
        UPCOMING_LIVE_CLASSES("UPCOMING_LIVE_CLASSES"), SHARE("SHARE"), STATS_TILES_CARD("STATS_TILES_CARD"),
        PURCHASE_COURSE_DESIGN_CARD("PURCHASE_COURSE_DESIGN_CARD"),
        COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG("COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG"),
        LISTING_WITHOUT_FILTER_SORT("LISTING_WITHOUT_FILTER_SORT"),
        CAROUSEL_CARDS_WITH_TEXT_1("CAROUSEL_CARDS_WITH_TEXT_1"), INFO_1("INFO_1"), STATS("STATS"),
        EZ_CREDIT("EZ_CREDIT"), PAYMENT_CAROUSEL_CARDS("PAYMENT_CAROUSEL_CARDS"), FIXED("FIXED"),
        WEB_VIEW("WEB_VIEW"), SHARE_APP_NEW("SHARE_APP_NEW"),
        COURSE_IMAGE_CAROUSEL_NEW("COURSE_IMAGE_CAROUSEL_NEW"), LISTING_VIDEOS("LISTING_VIDEOS"),
        SIMPLE_CTA_HEADING("SIMPLE_CTA_HEADING"), GAMES_LISTING("GAMES_LISTING"), MY_SCHEDULE("MY_SCHEDULE"),
        EMPTY_RESOURCE("EMPTY_RESOURCE"), JW_INLINE_LIST("JW_INLINE_LIST"),
        COURSE_LISTING_FILTER_SORT_1("COURSE_LISTING_FILTER_SORT_1"), BANNER_CAROUSEL("BANNER_CAROUSEL"),
        FOCUS_CONTENT("FOCUS_CONTENT"), FEEDBACK_STAR("FEEDBACK_STAR"),
        FEEDBACK_CONTENT_RATING("FEEDBACK_CONTENT_RATING"), ONBOARDING_PROGESS("ONBOARDING_PROGESS"),
        ACTION_CAROUSEL("ACTION_CAROUSEL"), CONTINUE("CONTINUE"), CAROUSEL_EVENTS("CAROUSEL_EVENTS"),
        YOUR_SCHEDULE("YOUR_SCHEDULE"), SAFETY_NET("SAFETY_NET")
    }

    enum class YesNo(val value: Int) {
        YES(1)
    }

    enum class ContentType(val value: Int) {
        VIDEO(1), DOCUMENT(2)
    }

    enum class LiveClassType(val liveClassType: Int) {
        AGORA(1)
    }

    /** The kind of a test (typeOfTest); the free tests tell only TB_CMS apart. */
    enum class TestType(val value: Int) {
        TB_CMS(2)
    }

    /** How a list is sorted, as the backend's sortBy names it. */
    enum class SortOption(val value: String) {
        CREATED_AT("createdAt"), NAME("name")
    }
}
