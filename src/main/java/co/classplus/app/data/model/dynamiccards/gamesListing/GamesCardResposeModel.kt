package co.classplus.app.data.model.dynamiccards.gamesListing

class GamesCardResposeModel
