package co.classplus.app.data.model.videostore.overview.live

class UpcomingListResponseModel
