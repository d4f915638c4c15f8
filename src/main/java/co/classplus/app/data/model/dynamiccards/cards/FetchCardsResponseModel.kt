package co.classplus.app.data.model.dynamiccards.cards

class FetchCardsResponseModel
