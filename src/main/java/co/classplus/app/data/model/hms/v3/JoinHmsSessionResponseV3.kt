package co.classplus.app.data.model.hms.v3

class JoinHmsSessionResponseV3
