package co.classplus.app.data.model.dynamiccards.ShareCard

class ShareCardBaseResponseModel
