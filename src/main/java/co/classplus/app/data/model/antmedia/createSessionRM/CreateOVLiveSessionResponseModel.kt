package co.classplus.app.data.model.antmedia.createSessionRM

class CreateOVLiveSessionResponseModel
