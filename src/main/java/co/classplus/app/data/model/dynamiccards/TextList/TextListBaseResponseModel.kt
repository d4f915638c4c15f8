package co.classplus.app.data.model.dynamiccards.TextList

class TextListBaseResponseModel
