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
        NO(0), YES(1)
    }

    /** The kind of a test (typeOfTest); the free tests tell only TB_CMS apart. */
    enum class TestType(val value: Int) {
        TB_CMS(2)
    }
}
