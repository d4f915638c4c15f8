package co.classplus.app.data.model.videostore.overview

class GetOverviewModel {

    class States {
        var key: String? = null
        var name: String? = null
    }
}
