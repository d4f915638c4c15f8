package co.classplus.app.data.model.student

/** The link that a student opens to appear for a free test. */
class TestLinkModel {
    /**
     * lateinit: reading it throws when the body had no testLink.
     */
    lateinit var testLink: TestLink

    class TestLink {
        var url: String? = null
    }
}
