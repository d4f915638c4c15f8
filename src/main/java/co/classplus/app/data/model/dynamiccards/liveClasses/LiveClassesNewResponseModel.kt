package co.classplus.app.data.model.dynamiccards.liveClasses

class LiveClassesNewResponseModel
