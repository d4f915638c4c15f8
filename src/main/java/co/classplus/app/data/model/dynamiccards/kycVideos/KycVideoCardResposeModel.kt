package co.classplus.app.data.model.dynamiccards.kycVideos

class KycVideoCardResposeModel
