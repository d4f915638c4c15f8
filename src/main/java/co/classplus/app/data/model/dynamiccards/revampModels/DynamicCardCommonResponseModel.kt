package co.classplus.app.data.model.dynamiccards.revampModels

class DynamicCardCommonResponseModel
