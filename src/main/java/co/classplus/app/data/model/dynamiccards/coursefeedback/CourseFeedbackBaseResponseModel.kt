package co.classplus.app.data.model.dynamiccards.coursefeedback

class CourseFeedbackBaseResponseModel
