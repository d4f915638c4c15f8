package app.ui.live.session.model

class JoinRequest
