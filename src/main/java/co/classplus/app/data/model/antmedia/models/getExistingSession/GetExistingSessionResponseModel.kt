package co.classplus.app.data.model.antmedia.models.getExistingSession

class GetExistingSessionResponseModel
