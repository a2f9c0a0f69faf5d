package app.qrcode

/** The player's QR code image, fetched ahead so that the code dialog has it at once. */
typealias QrCodeImageCallback = callbacks.DefaultImageHandler
