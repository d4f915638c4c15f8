package co.classplus.app.data.model.videostore.overview.live

class UpcomingListResponseModel {
    val upcomingDataModel: UpcomingDataModel? = null

    class UpcomingDataModel {
        val upcomingLiveModelList: ArrayList<UpcomingLiveModel>? = null
    }

    class UpcomingLiveModel {
        /**
         * id reads 0 and type -1 when absent, so -1 marks an unknown service.
         */
        val id: Int = 0
        val name: String? = null
        val startTime: String? = null
        /** The live service of the class, as AppConstants.LiveClassType names it. */
        val type: Int = -1
    }
}
