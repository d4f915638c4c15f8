package co.classplus.app.data.model.hms.responseModel

class JoinHMSSessionResponseModel
