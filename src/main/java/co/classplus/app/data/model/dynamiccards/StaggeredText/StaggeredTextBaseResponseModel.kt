package co.classplus.app.data.model.dynamiccards.StaggeredText

class StaggeredTextBaseResponseModel
