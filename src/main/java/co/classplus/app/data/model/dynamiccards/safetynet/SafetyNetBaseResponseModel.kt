package co.classplus.app.data.model.dynamiccards.safetynet

class SafetyNetBaseResponseModel
