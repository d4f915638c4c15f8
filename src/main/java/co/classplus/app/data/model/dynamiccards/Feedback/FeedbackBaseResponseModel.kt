package co.classplus.app.data.model.dynamiccards.Feedback

class FeedbackBaseResponseModel
