package co.classplus.app.data.model.dynamiccards.ezcred

class EzCredCardResposeModel
