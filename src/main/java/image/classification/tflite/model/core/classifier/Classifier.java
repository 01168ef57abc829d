package image.classification.tflite.model.core.classifier;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Image classifier on TensorFlow Lite. The model is read from the assets as "<model name>.tflite";
 * the label is the index of the best class ("1": the photo needs the server's corner detection).
 * Without its model file every photo gets label "1", so the server decides.
 */
public class Classifier {

    public enum Model { CONORIMAGE_CLASSIFICATION }

    public enum Device { CPU }

    public static class Result {
        private final String label;
        private final float confidence;

        public Result(String label, float confidence) {
            this.label = label;
            this.confidence = confidence;
        }

        public String getLabel() { return label; }

        public Float getConfidence() { return confidence; }
    }

    private final Interpreter tflite;

    public static Classifier create(Activity activity, Model model, Device device, int numThreads) throws IOException {
        return new Classifier(activity, model, numThreads);
    }

    private Classifier(Activity activity, Model model, int numThreads) throws IOException {
        // The lower-cased enum name gives the asset name, e.g. CONORIMAGE_CLASSIFICATION looks for
        // "conorimage_classification.tflite".
        String file = model.name().toLowerCase() + ".tflite";
        String[] assets = activity.getAssets().list("");
        // A missing file is not an error: tflite stays null and classify then always answers label
        // "1".
        if (assets == null || !Arrays.asList(assets).contains(file)) {
            tflite = null;
            return;
        }
        try (AssetFileDescriptor fd = activity.getAssets().openFd(file);
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            // Maps only this asset's slice of the APK. The mapping stays valid after the stream
            // and channel close.
            ByteBuffer buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
            tflite = new Interpreter(buffer, new Interpreter.Options().setNumThreads(numThreads));
        }
    }

    /** Scales the bitmap to the model's input (RGB floats 0..1) and answers the best class. */
    public Result classify(Bitmap bitmap, int sensorOrientation) {
        if (tflite == null) return new Result("1", 0f);
        int[] shape = tflite.getInputTensor(0).shape();
        // The input is read as [batch, height, width, channels], e.g. [1, 224, 224, 3] gives h = w
        // = 224.
        int h = shape[1], w = shape[2];
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        // 4 bytes per float times 3 channels: a 224x224 input takes 602,112 bytes. The interpreter
        // reads native byte order.
        ByteBuffer input = ByteBuffer.allocateDirect(4 * 3 * w * h).order(ByteOrder.nativeOrder());
        for (int p : pixels) {
            // Alpha is dropped, and red, green and blue are written in that order, each divided by
            // 255, e.g. red 0x80 gives about 0.502.
            input.putFloat(((p >> 16) & 0xff) / 255f).putFloat(((p >> 8) & 0xff) / 255f).putFloat((p & 0xff) / 255f);
        }
        // The output is taken as [1, classes], one score per class.
        float[][] output = new float[1][tflite.getOutputTensor(0).shape()[1]];
        tflite.run(input, output);
        int best = 0;
        // On a tie the lower index wins.
        for (int i = 1; i < output[0].length; i++) if (output[0][i] > output[0][best]) best = i;
        return new Result(String.valueOf(best), output[0][best]);
    }
}
