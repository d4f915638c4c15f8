package co.classplus.app.data.model.dynamiccards.liveClasses

class LiveClassesMainResponseModel
