package co.classplus.app.data.model.dynamiccards.webview

class WebViewBaseResponseModel
