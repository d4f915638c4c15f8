package co.classplus.app.data.model.base

/** What a test is, as the lists tell it apart. */
class TestBaseModel {
    /** When a test can be taken, as a free test's testCategory names it. */
    enum class TestDateType { UpComing }
}
