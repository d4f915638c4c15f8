package co.classplus.app.data.model.dynamiccards.Fixed

class FixedBaseResponseModel
