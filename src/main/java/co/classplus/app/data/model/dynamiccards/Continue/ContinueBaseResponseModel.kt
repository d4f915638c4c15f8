package co.classplus.app.data.model.dynamiccards.Continue

class ContinueBaseResponseModel
