package com.prirator.frame.webview.setting.websettings

typealias DefaultWebSettings = AgentWebSettings
