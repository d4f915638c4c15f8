package co.classplus.app.data.model.dynamiccards.inlineVideo

class InlineVideoResponseModel
