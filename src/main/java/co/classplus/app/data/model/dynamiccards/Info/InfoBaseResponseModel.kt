package co.classplus.app.data.model.dynamiccards.Info

class InfoBaseResponseModel
