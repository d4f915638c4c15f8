package co.classplus.app.data.model.hms.responseModel

class HybridSessionStudentCount
