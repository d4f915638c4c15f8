package co.classplus.app.data.model.jwplayer

class HelpVideoData
