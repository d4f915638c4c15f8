package co.classplus.app.data.model.videostore.overview

class LikeResponseModel
