package co.classplus.app.data.model.dynamiccards.FocusContent

class FocusContentBaseResponseModel
