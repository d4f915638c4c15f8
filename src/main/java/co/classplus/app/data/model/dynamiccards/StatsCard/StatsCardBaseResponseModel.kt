package co.classplus.app.data.model.dynamiccards.StatsCard

class StatsCardBaseResponseModel
