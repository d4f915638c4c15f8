package co.classplus.app.data.model.dynamiccards.statsTilesCards

class StatsTilesResponseModel
