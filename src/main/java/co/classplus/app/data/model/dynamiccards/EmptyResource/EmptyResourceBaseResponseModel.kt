package co.classplus.app.data.model.dynamiccards.EmptyResource

class EmptyResourceBaseResponseModel
