// A stand-in for Blaze3D's BufferBuilder: records each vertex, its position transformed by the pose, instead of drawing it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = (alpha << 24) | (red << 16) | (green << 8) | blue;
        // The stub stores every attribute on the last vertex; a real BufferBuilder follows its
        // vertex format and skips elements the format lacks.
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        last().overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        last().light = light;
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        last().normal = pose.normal().transform(new Vector3f(x, y, z));
        return this;
    }

    public static final class Vertex {
        public final Vector3f position;
        public int color;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public Vector3f normal;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }
}
